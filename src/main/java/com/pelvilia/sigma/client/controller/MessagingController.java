/*
 * Drives the messaging view over a line-based text protocol. It shows a freshly generated RSA
 * public key, sends contact requests and answers, and turns incoming lines into popups or contact
 * entries. Outgoing lines start with the target user's name, and incoming lines split into sender,
 * command, key and message. connect must run before any send method, because it sets out.
 */
package com.pelvilia.sigma.client.controller;

import static java.nio.charset.StandardCharsets.UTF_8;
import static javax.xml.bind.DatatypeConverter.*;

import java.io.*;
import java.net.Socket;
import java.security.*;
import java.util.*;

import com.pelvilia.sigma.client.*;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.scene.control.TextArea;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

public class MessagingController {
    @FXML
    private TextArea publicKey;
    @FXML
    private VBox contacts;

    private PrintWriter out;
    private Stage addContactStage = new Stage();
    private Map<String, String> requestedKeys = new HashMap<>();

    public void initialize() throws Exception {
        // A new key pair is made each time the view loads, and only the public half is kept,
        // Base64-encoded.
        publicKey.setText(printBase64Binary(KeyPairGenerator.getInstance("RSA").generateKeyPair().getPublic().getEncoded()));
    }

    public void connect(Socket socket, String name) throws IOException {
        // Autoflush makes each println reach the socket at once.
        out = new PrintWriter(socket.getOutputStream(), true, UTF_8);
        out.println(name);
        Scanner in = new Scanner(socket.getInputStream(), UTF_8).useDelimiter("\\R");
        // The split limit of 4 keeps the last field whole. A daemon thread reads the socket, and
        // runLater moves each line onto the FX thread, so receive and the contact list are only
        // touched there.
        Thread reader = new Thread(() -> in.forEachRemaining(line -> Platform.runLater(() -> receive(line.split(" ", 4)))));
        reader.setDaemon(true);
        reader.start();
    }

    private void receive(String[] line) {
        // Lines with any other command, such as DENY, are ignored.
        if (line[1].equals("REQUEST")) {
            Stage stage = new Stage();
            ContactReceivedPopupController popup = ClientMain.show(stage, "/contactReceivedPopup.fxml");
            popup.setUser(line[0]);
            popup.setMessage(new String(parseBase64Binary(line[3]), UTF_8));
            popup.setPublicKey(contact(line[0], line[2]).pubkey);
            popup.setStage(stage);
            popup.setParentController(this);
        } else if (line[1].equals("ACCEPT")) {
            // Uses the key stored when this user was asked. An ACCEPT from a name never asked gets
            // a null key.
            contacts.getChildren().add(contact(line[0], requestedKeys.get(line[0])));
        }
    }

    public void onAddContact() {
        ClientMain.<AddContactPopupController>show(addContactStage, "/addContactPopup.fxml").setParentController(this);
    }

    public void sendContactRequest(String username, String publicKey, String message) {
        // The key is keyed by name for the later ACCEPT, and a repeat request to the same name
        // overwrites it.
        requestedKeys.put(username, publicKey);
        // Base64 keeps spaces and line breaks in the message from splitting the line, giving "bob
        // REQUEST <own key> <message>".
        out.println(username + " REQUEST " + this.publicKey.getText() + " " + printBase64Binary(message.getBytes(UTF_8)));
        addContactStage.close();
    }

    public void respondToContactRequest(String username, PublicKey key, boolean accepted) {
        out.println(username + (accepted ? " ACCEPT" : " DENY"));
        if (accepted) {
            // The key is re-encoded to Base64 so it matches the form that ACCEPT contacts use.
            contacts.getChildren().add(contact(username, printBase64Binary(key.getEncoded())));
        }
    }

    /**
     * updateKey runs before the contact is returned, which receive relies on when it reads pubkey
     * at once.
     */
    private Contact contact(String name, String key) {
        Contact contact = new Contact(name, key);
        contact.updateKey();
        return contact;
    }
}
