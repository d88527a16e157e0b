/*
 * Starts the JavaFX client on the login view. Once a name is given, it opens a socket to the
 * server and swaps the same stage to the messaging view, handing that view the socket and the
 * name. Host and port come from the system properties sigma.host and sigma.port.
 */
package com.pelvilia.sigma.client;

import java.io.*;
import java.net.Socket;

import com.pelvilia.sigma.client.controller.*;

import javafx.application.Application;
import javafx.fxml.FXMLLoader;
import javafx.scene.Scene;
import javafx.stage.Stage;

public class ClientMain extends Application {
    private Stage stage;
    private LoginController loginController;

    public static void main(String[] args) {
        launch(args);
    }

    /**
     * Loads the FXML resource at that classpath path, sets it as the stage's scene and shows it. T
     * is not checked, so asking for the wrong controller type fails with ClassCastException at the
     * caller's assignment.
     */
    public static <T> T show(Stage stage, String view) {
        FXMLLoader loader = new FXMLLoader(ClientMain.class.getResource(view));
        try {
            stage.setScene(new Scene(loader.load()));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        stage.show();
        return loader.getController();
    }

    @Override
    public void start(Stage stage) {
        this.stage = stage;
        loginController = show(stage, "/login.fxml");
        // The login view needs this back-reference to call login.
        loginController.setInstance(this);
    }

    public void login(String name) {
        try {
            // If sigma.port is unset or not an integer, Integer.getInteger falls back to 4444.
            Socket socket = new Socket(System.getProperty("sigma.host", "localhost"), Integer.getInteger("sigma.port", 4444));
            ClientMain.<MessagingController>show(stage, "/messaging.fxml").connect(socket, name);
        } catch (IOException e) {
            loginController.updateMessage("Cannot reach the server");
        }
    }
}
