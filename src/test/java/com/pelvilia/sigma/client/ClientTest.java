package com.pelvilia.sigma.client;

import static org.junit.Assert.*;

import java.util.*;
import java.util.concurrent.*;
import java.util.function.*;

import javafx.application.Platform;
import javafx.scene.*;
import javafx.scene.control.*;
import javafx.scene.text.Text;
import javafx.stage.*;
import org.junit.*;

public class ClientTest {
    @BeforeClass
    public static void startRelay() throws Exception {
        Process relay = new ProcessBuilder("java", "-Dsigma.port=0", "stubs/Relay.java").start();
        System.setProperty("sigma.port", new Scanner(relay.getInputStream()).nextLine());
        Runtime.getRuntime().addShutdownHook(new Thread(relay::destroy));
        Platform.startup(() -> {});
    }

    static <T> T fx(Supplier<T> job) throws Exception {
        T found = null;
        for (int i = 0; i < 50 && (found = CompletableFuture.supplyAsync(job, Platform::runLater).get()) == null; i++) {
            Thread.sleep(100);
        }
        return found;
    }

    static Scene submit(Scene scene, String button, String... field) throws Exception {
        return fx(() -> {
            if (field.length > 0) {
                ((TextInputControl) scene.lookup(field[0])).setText(field[1]);
            }
            ((ButtonBase) scene.lookup(button)).fire();
            return scene;
        });
    }

    static Scene login(String name) throws Exception {
        Stage stage = fx(() -> { Stage s = new Stage(); new ClientMain().start(s); return s; });
        submit(stage.getScene(), ".button", "#usernameField", name);
        return stage.getScene();
    }

    @Test
    public void logsIn() throws Exception {
        assertEquals("Username is empty", ((Text) login(" ").lookup("#messageField")).getText());
        assertTrue(((TextInputControl) login("eve").lookup("#publicKey")).getText().startsWith("MIIBIj"));
    }
}
