/*
 * Backs the add-contact popup. onAdd checks that a username and public key were entered and
 * otherwise shows an error in messageBox. On success it hands all three field values to the parent
 * controller's sendContactRequest, so setParentController must be called before the button is
 * used.
 */
package com.pelvilia.sigma.client.controller;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.text.Text;

public class AddContactPopupController {
    @FXML
    private TextField usernameField;
    @FXML
    private TextArea publicKey;
    @FXML
    private TextArea message;
    @FXML
    private Text messageBox;

    private MessagingController parentController;

    public void onAdd(ActionEvent e) {
        // Checks run in order, so only the first missing field is reported; the message may be
        // empty.
        if (usernameField.getText().isEmpty()) {
            messageBox.setText("Username not specified");
        } else if (publicKey.getText().isEmpty()) {
            messageBox.setText("Public key not specified");
        } else {
            messageBox.setText(null);
            parentController.sendContactRequest(usernameField.getText(), publicKey.getText(), message.getText());
        }
    }

    public void setParentController(MessagingController controller) {
        this.parentController = controller;
    }
}
