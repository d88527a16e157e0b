/*
 * Backs the login screen. onLoginButton rejects a blank username with a message and otherwise
 * passes the name to ClientMain.login, so setInstance must be called first.
 */
package com.pelvilia.sigma.client.controller;

import com.pelvilia.sigma.client.ClientMain;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.TextField;
import javafx.scene.text.Text;

public class LoginController {
    @FXML
    private TextField usernameField;

    @FXML
    private Text messageField;

    private ClientMain instance;

    public void onLoginButton(ActionEvent e) {
        if (usernameField.getText().trim().isEmpty()) {
            messageField.setText("Username is empty");
        } else {
            // Trimming is used only for the blank check: "  " is rejected, but " bob" is passed on
            // as typed.
            instance.login(usernameField.getText());
        }
    }

    public void setInstance(ClientMain main) {
        this.instance = main;
    }

    public void updateMessage(String message) {
        this.messageField.setText(message);
    }
}
