/*
 * Backs the popup shown for an incoming contact request. The caller fills in the sender, message
 * and key through the setters and supplies the stage and parent controller; both buttons then
 * route to onClick.
 */
package com.pelvilia.sigma.client.controller;

import java.security.PublicKey;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.TextArea;
import javafx.scene.text.Text;
import javafx.stage.Stage;

public class ContactReceivedPopupController {
    @FXML
    private Text usernameField;
    @FXML
    private TextArea message;
    @FXML
    private Button accept;
    @FXML
    private Button deny;

    private String username;
    private PublicKey theirKey;
    private MessagingController parentController;
    private Stage stage;

    public void onClick(ActionEvent e) {
        stage.close();
        // The stage is closed first. Accept is detected by comparing the event target with the
        // accept button, so deny or any other source counts as a refusal.
        this.parentController.respondToContactRequest(this.username, this.theirKey, e.getTarget() == this.accept);
    }

    public void setUser(String username) {
        // The display text gets " says" appended, while the bare name is kept for the reply.
        this.usernameField.setText(username + " says");
        this.username = username;
    }

    public void setMessage(String message) {
        this.message.setText(message);
    }

    public void setPublicKey(PublicKey key) {
        this.theirKey = key;
    }

    public void setStage(Stage stage) {
        this.stage = stage;
    }

    public void setParentController(MessagingController controller) {
        this.parentController = controller;
    }
}
