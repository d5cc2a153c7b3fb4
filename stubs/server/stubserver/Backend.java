// Replacement for the app's back end, which can't be had here: an HTTPS server on port 3000 answering
// every /smw/... call the app makes, in the JSON shapes its listeners parse. Users, showers, friend
// requests and friendships are kept in memory while it runs; protected calls check the Basic
// Authorization (e-mail:password, or id_fb:cookie_fb for a Facebook user) and answer HTTP 401 otherwise.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class Backend implements HttpHandler {
    /** Dates going out (read by the app with this pattern) and coming in (as RecapShower sends them). */
    public static final DateTimeFormatter OUT = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
    public static final DateTimeFormatter IN = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss");
    public static final int DEFAULT_OBJECTIF = 60;

    public static class User {
        public long id;
        public String email, password, idFb, cookieFb, tokenFcm, token = UUID.randomUUID().toString();
        public String nom = "", prenom = "", urlPhoto = "";
        public int objectif = DEFAULT_OBJECTIF;
        public LocalDateTime dateInsert = LocalDateTime.now(), dateUpdate = dateInsert;
        /** Every e-mail this user has had: an Authorization built before an e-mail change still works. */
        public final Set<String> logins = new LinkedHashSet<>();
    }

    public static class Shower {
        public long id, userId;
        public float consommation;
        public LocalDateTime debut, fin;
    }

    public static class FriendRequest {
        public final long demandeur, demande;
        FriendRequest(long demandeur, long demande) { this.demandeur = demandeur; this.demande = demande; }
    }

    private final List<User> users = new ArrayList<>();
    private final List<Shower> showers = new ArrayList<>();
    private final List<FriendRequest> requests = new ArrayList<>();
    private final List<long[]> friendships = new ArrayList<>();
    private long nextUser, nextShower;

    public Backend() { reset(); }

    // ---- state for tests ----

    public synchronized void reset() {
        users.clear(); showers.clear(); requests.clear(); friendships.clear();
        nextUser = 1; nextShower = 1;
    }

    public synchronized List<User> users() { return new ArrayList<>(users); }

    public synchronized User user(long id) {
        for (User u : users) if (u.id == id) return u;
        return null;
    }

    public synchronized User userByEmail(String email) {
        for (User u : users) if (email != null && email.equalsIgnoreCase(u.email)) return u;
        return null;
    }

    public synchronized List<Shower> showers(long userId) {
        List<Shower> l = new ArrayList<>();
        for (Shower s : showers) if (s.userId == userId) l.add(s);
        return l;
    }

    public synchronized List<FriendRequest> friendRequests() { return new ArrayList<>(requests); }

    public synchronized List<User> friends(long id) {
        List<User> l = new ArrayList<>();
        for (long[] f : friendships) {
            if (f[0] == id) l.add(user(f[1]));
            else if (f[1] == id) l.add(user(f[0]));
        }
        return l;
    }

    public synchronized User addUser(String email, String password, String nom, String prenom) {
        User u = new User();
        u.id = nextUser++;
        u.email = email;
        u.password = password;
        u.nom = nom == null ? "" : nom;
        u.prenom = prenom == null ? "" : prenom;
        if (email != null) u.logins.add(email.toLowerCase(Locale.ROOT));
        users.add(u);
        return u;
    }

    public synchronized Shower addShower(long userId, float litres, LocalDateTime debut, LocalDateTime fin) {
        Shower s = new Shower();
        s.id = nextShower++;
        s.userId = userId;
        s.consommation = litres;
        s.debut = debut;
        s.fin = fin;
        showers.add(s);
        return s;
    }

    public synchronized void addFriendRequest(long demandeur, long demande) {
        if (demandeur != demande && !areFriends(demandeur, demande) && request(demandeur, demande) == null)
            requests.add(new FriendRequest(demandeur, demande));
    }

    public synchronized void addFriends(long a, long b) {
        if (a != b && !areFriends(a, b)) friendships.add(new long[] {a, b});
    }

    public synchronized boolean areFriends(long a, long b) {
        for (long[] f : friendships) if ((f[0] == a && f[1] == b) || (f[0] == b && f[1] == a)) return true;
        return false;
    }

    /** Litres per shower of a user, 0 without showers. */
    public synchronized float consoPerShower(long userId) {
        List<Shower> l = showers(userId);
        float sum = 0;
        for (Shower s : l) sum += s.consommation;
        return l.isEmpty() ? 0 : sum / l.size();
    }

    private FriendRequest request(long demandeur, long demande) {
        for (FriendRequest r : requests) if (r.demandeur == demandeur && r.demande == demande) return r;
        return null;
    }

    // ---- HTTP ----

    /** Ends a call with an HTTP status other than 200. */
    private static class Fail extends RuntimeException {
        final int http;
        Fail(int http, String message) { super(message); this.http = http; }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        int http = 200;
        String out;
        try {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Object parsed;
            try {
                parsed = Json.parse(body);
            } catch (RuntimeException e) {
                throw new Fail(400, "Bad JSON body");
            }
            @SuppressWarnings("unchecked")
            Map<String, Object> b = parsed instanceof Map ? (Map<String, Object>) parsed : Json.obj();
            String[] p = ex.getRequestURI().getPath().replaceAll("/+$", "").split("/");
            synchronized (this) {
                out = Json.write(route(ex.getRequestMethod().toUpperCase(Locale.ROOT), p, b,
                        ex.getRequestHeaders().getFirst("Authorization")));
            }
        } catch (Fail f) {
            http = f.http;
            out = Json.write(Json.obj("statusCode", f.http, "message", f.getMessage()));
        } catch (RuntimeException e) {
            http = 400;
            out = Json.write(Json.obj("statusCode", 400, "message", String.valueOf(e)));
        }
        byte[] bytes = out.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(http, bytes.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(bytes); }
    }

    private Object route(String m, String[] p, Map<String, Object> b, String auth) {
        if (p.length < 3 || !p[1].equals("smw")) throw new Fail(404, "Not found");
        String what = p[2], a3 = p.length > 3 ? p[3] : null, a4 = p.length > 4 ? p[4] : null;
        String call = m + " " + what + (a3 == null ? "" : " " + a3) + (a4 == null ? "" : " *");
        // Open calls: sign up, connect, connect_fb, forgot.
        switch (call) {
            case "POST user": return signUp(auth, b);
            case "POST user connect": return connect(auth, b);
            case "POST user connect_fb *": return connectFb(b);
            case "GET user forgot *":
                boolean known = userByEmail(a4) != null;
                return Json.obj("statusCode", known ? 200 : 404, "message", known ? "Mail sent" : "Unknown e-mail");
        }
        if (authenticate(auth) == null) throw new Fail(401, "Unauthorized");
        switch (what + " " + m) {
            case "user PUT":
                if ("image".equals(a3) && a4 != null) return putImage(existing(a4), b);
                if ("objectif".equals(a3) && a4 != null) return putObjectif(existing(a4), b);
                if (a3 != null && a4 == null) return putUser(existing(a3), b);
                break;
            case "shower GET":
                if (a3 != null && a4 == null) return getShowers(existing(a3));
                break;
            case "shower POST":
                if (a3 == null) return postShower(b);
                break;
            case "amis GET":
                if ("demandes".equals(a3) && a4 != null) return getRequests(existing(a4));
                if ("search".equals(a3) && a4 != null) return search(a4);
                if (a3 != null && a4 == null) return getFriends(existing(a3));
                break;
            case "amis POST":
                if (a3 != null && a4 == null) return amis(a3, b);
                break;
        }
        throw new Fail(404, "Not found");
    }

    /** The user whose stored credentials match a Basic Authorization header, or null. */
    public synchronized User authenticate(String header) {
        String[] cred = basic(header);
        if (cred == null) return null;
        for (User u : users) {
            if (u.password != null && u.password.equals(cred[1]) && u.logins.contains(cred[0].toLowerCase(Locale.ROOT))) return u;
            if (u.idFb != null && u.idFb.equals(cred[0]) && cred[1].equals(u.cookieFb)) return u;
        }
        return null;
    }

    /** {login, secret} of a Basic Authorization header, or null. */
    private static String[] basic(String header) {
        if (header == null || !header.startsWith("Basic ")) return null;
        try {
            String cred = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
            int c = cred.indexOf(':');
            return c > 0 ? new String[] {cred.substring(0, c), cred.substring(c + 1)} : null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private User existing(String id) {
        User u;
        try {
            u = user(Long.parseLong(id));
        } catch (NumberFormatException e) {
            u = null;
        }
        if (u == null) throw new Fail(404, "Unknown user " + id);
        return u;
    }

    private static String str(Map<String, Object> b, String k) {
        Object v = b.get(k);
        return v == null ? null : v instanceof Double && (Double) v == Math.rint((Double) v)
                ? String.valueOf(((Double) v).longValue()) : String.valueOf(v);
    }

    private static long num(Map<String, Object> b, String k) {
        Object v = b.get(k);
        if (v instanceof Number) return ((Number) v).longValue();
        try {
            return Long.parseLong(String.valueOf(v).trim());
        } catch (NumberFormatException e) {
            throw new Fail(400, "Missing or bad " + k);
        }
    }

    private static String date(LocalDateTime d) { return d == null ? "" : OUT.format(d); }

    private Map<String, Object> userJson(User u) {
        return Json.obj("id", u.id, "nom", u.nom, "prenom", u.prenom, "email", u.email == null ? "" : u.email,
                "objectif", u.objectif, "url_photo", u.urlPhoto, "dateinsert", date(u.dateInsert),
                "dateupdate", date(u.dateUpdate));
    }

    private static Map<String, Object> ok(int status, String message) {
        return Json.obj("statusCode", status, "message", message);
    }

    private Object signUp(String auth, Map<String, Object> b) {
        String[] cred = basic(auth);
        if (cred == null || cred[1].isEmpty()) throw new Fail(401, "Unauthorized");
        if (userByEmail(cred[0]) != null)
            return ok(409, "Cette adresse e-mail est déjà utilisée");
        User u = addUser(cred[0], cred[1], "", "");
        u.tokenFcm = str(b, "token_fcm");
        return ok(201, "Compte créé");
    }

    private Object connect(String auth, Map<String, Object> b) {
        User u = authenticate(auth);
        if (u == null) return ok(401, "Identifiant ou mot de passe incorrect");
        if (b.containsKey("token_fcm")) u.tokenFcm = str(b, "token_fcm");
        List<Object> json = new ArrayList<>();
        json.add(userJson(u));
        return Json.obj("statusCode", 200, "token", u.token, "json", json);
    }

    private Object connectFb(Map<String, Object> b) {
        String idFb = str(b, "id_fb"), email = str(b, "email");
        if (idFb == null || idFb.isEmpty()) throw new Fail(400, "Missing id_fb");
        User u = null;
        for (User x : users) if (idFb.equals(x.idFb)) u = x;
        int status = 200;
        User byMail = userByEmail(email);
        if (u == null && byMail != null && byMail.idFb == null && byMail.password != null) {
            u = byMail;  // an e-mail account gets its Facebook id
            u.idFb = idFb;
            status = 202;
        }
        if (u == null) {
            u = addUser(email, null, str(b, "nom"), str(b, "prenom"));
            u.idFb = idFb;
            status = 201;
        }
        u.cookieFb = str(b, "cookie_fb");
        u.tokenFcm = str(b, "token_fcm");
        if (status == 201) return Json.obj("statusCode", 201, "id", u.id, "token", u.token);
        List<Object> json = new ArrayList<>();
        json.add(userJson(u));
        return Json.obj("statusCode", status, "token", u.token, "json", json);
    }

    private Object putUser(User u, Map<String, Object> b) {
        String email = str(b, "email");
        if (email != null && !email.equalsIgnoreCase(u.email)) {
            User other = userByEmail(email);
            if (other != null && other != u) return ok(409, "Cette adresse e-mail est déjà utilisée");
            u.email = email;
            u.logins.add(email.toLowerCase(Locale.ROOT));
        }
        if (b.containsKey("nom")) u.nom = str(b, "nom");
        if (b.containsKey("prenom")) u.prenom = str(b, "prenom");
        u.dateUpdate = LocalDateTime.now();
        return ok(200, "Utilisateur modifié");
    }

    private Object putImage(User u, Map<String, Object> b) {
        u.urlPhoto = str(b, "url_photo") == null ? "" : str(b, "url_photo");
        u.dateUpdate = LocalDateTime.now();
        return ok(200, "Image modifiée");
    }

    private Object putObjectif(User u, Map<String, Object> b) {
        u.objectif = (int) num(b, "objectif");
        u.dateUpdate = LocalDateTime.now();
        return ok(200, "Objectif modifié");
    }

    private Object getShowers(User u) {
        List<Object> json = new ArrayList<>();
        for (Shower s : showers(u.id))
            json.add(Json.obj("id", s.id, "consommation", s.consommation, "debut", date(s.debut), "fin", date(s.fin)));
        return Json.obj("statusCode", 200, "json", json);
    }

    private Object postShower(Map<String, Object> b) {
        User u = existing(String.valueOf(num(b, "id_user")));
        Shower s;
        try {
            s = addShower(u.id, Float.parseFloat(str(b, "consommation")),
                    LocalDateTime.parse(str(b, "debut"), IN), LocalDateTime.parse(str(b, "fin"), IN));
        } catch (RuntimeException e) {
            throw new Fail(400, "Bad shower: " + e.getMessage());
        }
        return Json.obj("statusCode", 201, "message", "Douche ajoutée", "json", Json.obj("insertId", s.id));
    }

    private Map<String, Object> personJson(User u) {
        return Json.obj("id", u.id, "nom", u.nom, "prenom", u.prenom, "url_photo", u.urlPhoto);
    }

    private Object getFriends(User u) {
        List<Object> json = new ArrayList<>();
        for (User f : friends(u.id)) {
            Map<String, Object> o = personJson(f);
            o.put("consommation", consoPerShower(f.id));
            json.add(o);
        }
        return Json.obj("statusCode", 200, "json", json);
    }

    private Object getRequests(User u) {
        List<Object> json = new ArrayList<>();
        for (FriendRequest r : requests) if (r.demande == u.id) json.add(personJson(user(r.demandeur)));
        return Json.obj("statusCode", 200, "json", json);
    }

    private Object search(String text) {
        String t = text.toLowerCase(Locale.ROOT);
        List<Object> json = new ArrayList<>();
        for (User u : users)
            if (u.nom.toLowerCase(Locale.ROOT).contains(t) || u.prenom.toLowerCase(Locale.ROOT).contains(t))
                json.add(personJson(u));
        return Json.obj("statusCode", 200, "json", json);
    }

    private Object amis(String action, Map<String, Object> b) {
        User from = existing(String.valueOf(num(b, "id_demandeur")));
        User to = existing(String.valueOf(num(b, "id_demande")));
        switch (action) {
            case "demande":
                addFriendRequest(from.id, to.id);
                List<Object> json = new ArrayList<>();
                json.add(Json.obj("token_fcm", to.tokenFcm));
                return Json.obj("statusCode", 201, "message", "Demande envoyée", "json", json);
            case "accept":
                requests.removeIf(r -> (r.demandeur == from.id && r.demande == to.id) || (r.demandeur == to.id && r.demande == from.id));
                addFriends(from.id, to.id);
                return ok(200, "Demande acceptée");
            case "refuse":
                requests.removeIf(r -> (r.demandeur == from.id && r.demande == to.id) || (r.demandeur == to.id && r.demande == from.id));
                return ok(200, "Demande refusée");
            case "supprime":
                friendships.removeIf(f -> (f[0] == from.id && f[1] == to.id) || (f[0] == to.id && f[1] == from.id));
                return ok(200, "Ami supprimé");
        }
        throw new Fail(404, "Not found");
    }
}
