/*
 * Shows a contact as a clickable button labelled with its name; clicking it opens a modal window
 * where the stored key text can be edited. The key is kept as Base64 text in key, and updateKey
 * turns that text into an RSA PublicKey in pubkey. Edits made in the dialog therefore only reach
 * pubkey after updateKey is called again. Messages for the contact can be buffered in a bounded
 * queue.
 */
package com.pelvilia.sigma.client;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.VBox;
import javafx.stage.Modality;
import javafx.stage.Stage;

import javax.xml.bind.DatatypeConverter;

public class Contact extends Button {
    /**
     * Holds at most 10 entries; once full, put blocks and offer returns false.
     */
    public BlockingQueue<String> messages = new ArrayBlockingQueue<>(10);
    public String key;
    public String name;
    public PublicKey pubkey;

    public Contact(String name, String key) {
        this.setMinWidth(222);
        this.setText(name);
        this.key = key;
        this.name = name;
        this.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                Stage dialog = new Stage();
                dialog.initModality(Modality.APPLICATION_MODAL);
                VBox dialogVbox = new VBox(20);
                Label enterKey = new Label("Key:");
                // Prefilled with the current key so the user edits it rather than retyping it.
                TextField keyField = new TextField(Contact.this.key);
                Button btn = new Button("Update");
                btn.setOnAction(new EventHandler<ActionEvent>() {
                    @Override
                    public void handle(ActionEvent event) {
                        // Only the text is replaced here; pubkey keeps its old value until
                        // updateKey runs.
                        Contact.this.key = keyField.getText().trim();
                        dialog.close();
                    }
                });
                dialogVbox.getChildren().addAll(enterKey, keyField, btn);
                dialogVbox.setPadding(new Insets(10));
                Scene dialogScene = new Scene(dialogVbox, 300, 300);
                dialog.setScene(dialogScene);
                // show() does not block, so this handler returns while the dialog stays open; the
                // application modality stops input to the app's other windows meanwhile.
                dialog.show();
            }
        });
    }

    @Override
    public String toString() {
        return this.getName();
    }

    public String getName() {
        return this.name;
    }

    public void tryAdd() {
    }

    public void updateKey() {
        // With no key text there is nothing to parse, so pubkey is left as it is.
        if (this.key == null) {
            return;
        }
        try {
            // Expects Base64 of an X.509-encoded RSA public key, the form PublicKey.getEncoded()
            // returns for RSA keys.
            byte[] byteKey = DatatypeConverter.parseBase64Binary(this.key);
            X509EncodedKeySpec X509publicKey = new X509EncodedKeySpec(byteKey);
            KeyFactory kf = KeyFactory.getInstance("RSA");
            this.pubkey = kf.generatePublic(X509publicKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
