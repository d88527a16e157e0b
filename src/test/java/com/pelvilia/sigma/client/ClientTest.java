/*
 * Runs end-to-end tests of the client against a relay process started once for the class. Tests
 * log users in through real windows and press buttons on the FX thread. They poll for windows and
 * nodes, so asynchronous server traffic is waited for, not timed. request walks ann's contact
 * request to bob and bob's answer.
 */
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
        // Port 0 lets the socket pick a free port. The first line the process prints is read as
        // that port and stored as sigma.port for ClientMain.login.
        Process relay = new ProcessBuilder("java", "-Dsigma.port=0", "stubs/Relay.java").start();
        System.setProperty("sigma.port", new Scanner(relay.getInputStream()).nextLine());
        Runtime.getRuntime().addShutdownHook(new Thread(relay::destroy));
        // Starts the FX toolkit without an Application, which is needed before any Stage is made.
        Platform.startup(() -> {});
    }

    static <T> T fx(Supplier<T> job) throws Exception {
        T found = null;
        // Runs job on the FX thread, retrying while it returns null, up to 50 tries 100 ms apart
        // (about 5 seconds), then returns null.
        for (int i = 0; i < 50 && (found = CompletableFuture.supplyAsync(job, Platform::runLater).get()) == null; i++) {
            Thread.sleep(100);
        }
        return found;
    }

    static Scene window(String id) throws Exception {
        // Yields null until some open window holds a node matching id, so fx keeps polling.
        return fx(() -> Window.getWindows().stream().map(Window::getScene).filter(s -> s.lookup(id) != null).findFirst().orElse(null));
    }

    static String text(Scene scene, String id) {
        return ((TextInputControl) scene.lookup(id)).getText();
    }

    /**
     * An optional selector/text pair in field fills that field before the button fires. Returning
     * the scene, never null, stops fx from retrying.
     */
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
        // Calling start on a new Stage, without launch, makes each call an independent client with
        // its own socket.
        Stage stage = fx(() -> { Stage s = new Stage(); new ClientMain().start(s); return s; });
        submit(stage.getScene(), ".button", "#usernameField", name);
        return stage.getScene();
    }

    static Scene[] request(String button) throws Exception {
        Scene ann = login("ann"), bob = login("bob");
        // lookup returns the first match, so this presses the first .button in ann's view.
        submit(ann, ".button");
        Scene add = submit(window("#messageBox"), ".button", "#usernameField", "bob");
        // A request without a key is expected to be refused with this message before the key is
        // filled in.
        assertEquals("Public key not specified", ((Text) add.lookup("#messageBox")).getText());
        submit(add, ".button", "#publicKey", text(bob, "#publicKey"));
        submit(window("#accept"), button);
        return new Scene[] {ann, bob};
    }

    @Test
    public void emptyUsernameIsRefused() throws Exception {
        assertEquals("Username is empty", ((Text) login(" ").lookup("#messageField")).getText());
    }

    @Test
    public void answeredRequestsAddContactsWhoseKeysUpdate() throws Exception {
        Scene[] denied = request("#deny"), users = request("#accept");
        // Wrapped in fx so the test waits for the asynchronous ACCEPT to add the contact.
        Contact bob = fx(() -> (Contact) users[0].lookup("#contacts .button"));
        assertEquals(text(users[1], "#publicKey"), bob.key);
        assertEquals(text(users[0], "#publicKey"), ((Contact) users[1].lookup("#contacts .button")).key);
        assertNotNull(bob.pubkey);
        for (Scene user : denied) {
            assertNull(user.lookup("#contacts .button"));
        }
        submit(users[0], "#contacts .button");
        // Clicking the contact opens an edit window, where " KEY " is expected to be stored
        // trimmed.
        submit(window(".label"), ".button", ".text-field", " KEY ");
        assertEquals("KEY", bob.key);
    }
}
