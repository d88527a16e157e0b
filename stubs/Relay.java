// Stand-in for the Sigma server: relays each "TO REST" line as "FROM REST" to the user TO.
import java.io.*;
import java.net.*;
import java.util.*;

public class Relay {
    public static void main(String[] args) throws IOException {
        Map<String, PrintWriter> users = new Hashtable<>();
        ServerSocket server = new ServerSocket(Integer.getInteger("sigma.port", 4444));
        System.out.println(server.getLocalPort());
        while (true) {
            Socket socket = server.accept();
            Scanner in = new Scanner(socket.getInputStream(), "UTF-8");
            PrintWriter out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), "UTF-8"), true);
            new Thread(() -> {
                String name = in.nextLine();
                users.put(name, out);
                while (in.hasNextLine()) {
                    String[] line = in.nextLine().split(" ", 2);
                    Optional.ofNullable(users.get(line[0])).ifPresent(to -> to.println(name + " " + line[1]));
                }
            }).start();
        }
    }
}
