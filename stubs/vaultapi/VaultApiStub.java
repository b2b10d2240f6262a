// Stand-in for the vault API server (http://vault-api.example:3075 and srv14.vault-api.example:3075),
// which can't be had here. It listens on 127.0.0.1:3075 (stubs/hosts points both names there) and
// computes every answer from the request and the data in stubs/vault-data.json.
package vaultapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class VaultApiStub {

    private static final String[] PASSWORD_FIELDS = {"Title", "username", "password", "server", "Description"};
    private static HttpServer server;
    private static JSONObject data;
    /** session token -> user id, one new token per login */
    private static final Map<String, Integer> tokens = new HashMap<>();

    interface Api {
        JSONObject answer(HttpExchange exchange, String body) throws JSONException;
    }

    /** A vault call of a signed-in user, once its token (and Encryption ID) have been checked. */
    interface VaultCall {
        JSONObject answer(JSONObject request, int userId) throws JSONException;
    }

    /** Starts the server once for this JVM; later calls do nothing while it runs. */
    public static synchronized void start() throws IOException, JSONException {
        if (server != null) {
            return;
        }
        data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/vault-data.json")), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 3075), 0);
        serve("/api/v1/authintication/getOrgDetails", VaultApiStub::orgDetails);
        serve("/api/v1/authintication/login", VaultApiStub::login);
        serve("/api/v1/vault/getvaults", vaultCall(false, VaultApiStub::vaults));
        serve("/api/v1/vault/getpasslist", vaultCall(true, VaultApiStub::favourites));
        serve("/api/v1/vault/getpasswords", vaultCall(true, VaultApiStub::passwords));
        server.start();
    }

    /** Stops the server, as when it is down; start() brings it back. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void serve(String path, Api api) {
        server.createContext(path, exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            int code = 200;
            String answer;
            try {
                answer = api.answer(exchange, body).toString();
            } catch (JSONException e) {
                code = 400;
                answer = e.toString();
            }
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(code, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
    }

    private static JSONObject orgDetails(HttpExchange exchange, String body) throws JSONException {
        String companyId = "";
        for (String pair : body.split("&")) {
            String[] field = pair.split("=", 2);
            if (field.length == 2 && URLDecoder.decode(field[0], StandardCharsets.UTF_8).equals("_CMPID")) {
                companyId = URLDecoder.decode(field[1], StandardCharsets.UTF_8);
            }
        }
        JSONObject company = find("companies", "id", companyId);
        if (company == null) {
            return answer("false", "Invalid Company ID");
        }
        return answer("true", "Organization details found")
                .put("Data", company.getString("db"))
                .put("cname", company.getString("name"));
    }

    private static JSONObject login(HttpExchange exchange, String body) throws JSONException {
        JSONObject request = new JSONObject(body);
        JSONArray users = data.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            JSONObject user = users.getJSONObject(i);
            if (user.getString("name").equals(request.optString("_UserName"))
                    && user.getString("password").equals(request.optString("_Password"))
                    && user.getString("db").equals(request.optString("_DatabaseName"))) {
                String token = UUID.randomUUID().toString();
                synchronized (tokens) {
                    tokens.put(token, user.getInt("id"));
                }
                return answer("true", "Login successful")
                        .put("Data", new JSONObject().put("UId", user.getInt("id"))
                                .put("UserName", user.getString("name")).put("Status", user.getString("status")))
                        .put("token", token);
            }
        }
        return answer("false", "Invalid user name or password");
    }

    private static JSONObject vaults(JSONObject request, int userId) throws JSONException {
        JSONArray vaults = new JSONArray();
        JSONArray all = data.getJSONArray("vaults");
        for (int i = 0; i < all.length(); i++) {
            JSONObject vault = all.getJSONObject(i);
            if (!visible(vault, userId)) {
                continue;
            }
            int owner = vault.getInt("owner");
            JSONObject item = new JSONObject(vault, new String[]{"PrjId", "ProjectName", "CreatedOn", "ModifiedOn", "IsPrivate"});
            item.put("UserType", owner == userId ? "Owner" : "Shared");
            item.put("Status", "Active");
            item.put("UserName", owner == userId ? JSONObject.NULL : find("users", "id", owner).getString("name"));
            item.put("pass_count", vaultPasswords(vault.getInt("PrjId")).length());
            int favourites = 0;
            for (JSONObject password : favouritesOf(userId)) {
                if (password.getInt("vault") == vault.getInt("PrjId")) {
                    favourites++;
                }
            }
            item.put("favcount", favourites);
            vaults.put(item);
        }
        return answer("1", vaults.length() + " vaults").put("vaults", vaults);
    }

    private static JSONObject favourites(JSONObject request, int userId) throws JSONException {
        JSONArray favourites = new JSONArray();
        for (JSONObject password : favouritesOf(userId)) {
            favourites.put(new JSONObject(password, PASSWORD_FIELDS));
        }
        return answer("1", favourites.length() + " favourite passwords").put("favourite_Passwords", favourites);
    }

    private static JSONObject passwords(JSONObject request, int userId) throws JSONException {
        JSONObject vault = find("vaults", "PrjId", request.optInt("prjId"));
        if (vault == null || !visible(vault, userId)) {
            return answer("0", "Vault not found");
        }
        JSONArray passwords = vaultPasswords(vault.getInt("PrjId"));
        JSONArray listed = new JSONArray();
        for (int i = 0; i < passwords.length(); i++) {
            listed.put(new JSONObject(passwords.getJSONObject(i), PASSWORD_FIELDS)
                    .put("shared", passwords.getJSONObject(i).getString("shared")));
        }
        return answer("1", listed.length() + " passwords").put("vault_Passwords", listed);
    }

    private static Api vaultCall(boolean needsEncryptionId, VaultCall call) {
        return (exchange, body) -> {
            JSONObject request = new JSONObject(body);
            String refused = refuse(exchange, request, needsEncryptionId);
            return refused != null ? answer("0", refused) : call.answer(request, request.getInt("user_id"));
        };
    }

    /** Why a vault call is refused: a token that is not this user's session, or a wrong Encryption ID; null when it is not. */
    private static String refuse(HttpExchange exchange, JSONObject request, boolean needsEncryptionId) throws JSONException {
        Integer userId;
        synchronized (tokens) {
            userId = tokens.get(exchange.getRequestHeaders().getFirst("Authorization"));
        }
        JSONObject user = userId == null ? null : find("users", "id", userId);
        if (user == null || userId != request.optInt("user_id") || !user.getString("db").equals(request.optString("db_name"))) {
            return "Invalid token, please login again";
        }
        if (needsEncryptionId && !find("companies", "db", user.getString("db")).getString("encryption_id").equals(request.optString("token"))) {
            return "Invalid Encryption ID";
        }
        return null;
    }

    private static boolean visible(JSONObject vault, int userId) throws JSONException {
        JSONArray sharedWith = vault.getJSONArray("shared_with");
        for (int i = 0; i < sharedWith.length(); i++) {
            if (sharedWith.getInt(i) == userId) {
                return true;
            }
        }
        return vault.getInt("owner") == userId;
    }

    private static JSONArray vaultPasswords(int vaultId) throws JSONException {
        JSONArray passwords = new JSONArray();
        JSONArray all = data.getJSONArray("passwords");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getInt("vault") == vaultId) {
                passwords.put(all.getJSONObject(i));
            }
        }
        return passwords;
    }

    private static Iterable<JSONObject> favouritesOf(int userId) throws JSONException {
        List<JSONObject> passwords = new ArrayList<>();
        JSONArray favourites = data.getJSONArray("favourites");
        for (int i = 0; i < favourites.length(); i++) {
            if (favourites.getJSONObject(i).getInt("user") == userId) {
                passwords.add(find("passwords", "id", favourites.getJSONObject(i).getInt("password")));
            }
        }
        return passwords;
    }

    private static JSONObject find(String table, String key, Object value) throws JSONException {
        JSONArray rows = data.getJSONArray(table);
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).get(key).equals(value)) {
                return rows.getJSONObject(i);
            }
        }
        return null;
    }

    private static JSONObject answer(String status, String message) throws JSONException {
        return new JSONObject().put("status", status).put("Message", message);
    }
}
