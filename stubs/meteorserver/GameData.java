// Stand-in for the game's Meteor server (not served): its in-memory collections (seeded from seed.json),
// the publications and the methods the app calls. Callers hold the MeteorServer lock.
package meteorserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;

class GameData {
    static final ObjectMapper M = new ObjectMapper();
    static final long DAY = 86400000L;
    private static final SecureRandom RND = new SecureRandom();
    private static final String ID_CHARS = "23456789ABCDEFGHJKLMNPQRSTWXYZabcdefghijkmnopqrstuvwxyz";

    final Map<String, Map<String, ObjectNode>> mCollections = new LinkedHashMap<>();

    static class DdpError extends Exception {
        final ObjectNode mError;

        DdpError(Object code, String reason) {
            super(reason);
            mError = obj("error", code, "reason", reason, "message", reason + " [" + code + "]", "errorType", "Meteor.Error");
        }
    }

    GameData() throws IOException {
        JsonNode seed = M.readTree(GameData.class.getResourceAsStream("seed.json"));
        long now = System.currentTimeMillis();
        seed.fields().forEachRemaining(e -> {
            for (JsonNode d : e.getValue()) {
                ObjectNode doc = (ObjectNode) d;
                // log entries are seeded relative to today
                if (doc.has("daysAgo")) doc.set("timestamp", date(now - doc.remove("daysAgo").asLong() * DAY));
                coll(e.getKey()).put(id(doc), doc);
            }
        });
    }

    // ------------------------------------------------------------------ helpers

    static String newId() {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < 17; i++) b.append(ID_CHARS.charAt(RND.nextInt(ID_CHARS.length())));
        return b.toString();
    }

    static ObjectNode date(long millis) {
        return M.createObjectNode().put("$date", millis);
    }

    static ObjectNode obj(Object... kv) {
        ObjectNode o = M.createObjectNode();
        for (int i = 0; i < kv.length; i += 2) o.set((String) kv[i], M.valueToTree(kv[i + 1]));
        return o;
    }

    static String sha256(String text) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02x", x));
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String id(JsonNode d) { return d.path("_id").textValue(); }

    static String s(JsonNode d, String field) { return d.path(field).textValue(); }

    Map<String, ObjectNode> coll(String name) {
        return mCollections.computeIfAbsent(name, k -> new LinkedHashMap<>());
    }

    ObjectNode doc(String coll, String id) {
        return id == null ? null : coll(coll).get(id);
    }

    List<ObjectNode> find(String coll, Predicate<ObjectNode> p) {
        List<ObjectNode> r = new ArrayList<>();
        for (ObjectNode d : coll(coll).values()) if (p.test(d)) r.add(d);
        return r;
    }

    ObjectNode findOne(String coll, Predicate<ObjectNode> p) {
        List<ObjectNode> r = find(coll, p);
        return r.isEmpty() ? null : r.get(0);
    }

    String insert(String coll, ObjectNode d) {
        if (id(d) == null) d.put("_id", newId());
        coll(coll).put(id(d), d);
        return id(d);
    }

    private ObjectNode log(String type, Object value, String source, String target, String groupId, String extra) {
        ObjectNode l = obj("actionType", type, "actionValue", value, "sourcePlayerID", source, "targetPlayerID", target,
                "groupID", groupId, "extraDescription", extra, "screenDisplay", true, "timestamp", date(System.currentTimeMillis()));
        insert("logs", l);
        return l;
    }

    private static String className(int classIndex) {
        return classIndex == 1 ? "mage" : classIndex == 2 ? "warrior" : classIndex == 3 ? "healer" : null;
    }

    // ------------------------------------------------------------------ publications

    /** Adds a copy of the document as the client sees it (no _id in the fields, no services, no group roster). */
    void add(Map<String, Map<String, ObjectNode>> out, String coll, ObjectNode d) {
        if (d == null) return;
        ObjectNode f = d.deepCopy();
        f.remove("_id");
        if (coll.equals("users")) f.remove("services");
        if (coll.equals("groups")) f.remove("players");
        out.computeIfAbsent(coll, k -> new LinkedHashMap<>()).put(id(d), f);
    }

    private void addAll(Map<String, Map<String, ObjectNode>> out, String coll, List<ObjectNode> docs) {
        for (ObjectNode d : docs) add(out, coll, d);
    }

    /** A group with the powers, events and death sentences it uses. */
    private void addGroup(Map<String, Map<String, ObjectNode>> out, ObjectNode g) {
        if (g == null) return;
        add(out, "groups", g);
        for (JsonNode id : g.path("powers")) add(out, "powers", doc("powers", id.asText()));
        for (JsonNode id : g.path("events")) add(out, "theEvents", doc("theEvents", id.asText()));
        for (JsonNode id : g.path("death_sentences")) add(out, "theSentences", doc("theSentences", id.asText()));
    }

    private List<ObjectNode> children(ObjectNode user) {
        List<ObjectNode> r = new ArrayList<>();
        ObjectNode parent = user == null ? null : findOne("parents", p -> id(user).equals(s(p, "userId")));
        if (parent != null) for (JsonNode id : parent.path("students")) if (doc("players", id.asText()) != null) r.add(doc("players", id.asText()));
        return r;
    }

    /** Teacher: its groups; student: the groups it joined or has a player in; parent: its children's groups. */
    List<ObjectNode> groupsOf(ObjectNode user) {
        if (user == null) return Collections.emptyList();
        String uid = id(user), role = s(user, "role");
        List<String> ids = new ArrayList<>();
        for (JsonNode g : user.path("groups")) ids.add(g.asText());
        for (ObjectNode p : "parent".equals(role) ? children(user) : find("players", p -> uid.equals(s(p, "userID")))) ids.add(s(p, "groupID"));
        return find("groups", g -> "teacher".equals(role) ? uid.equals(s(g, "teacherID")) : ids.contains(id(g)));
    }

    private List<ObjectNode> playersOf(String groupId) {
        return find("players", p -> groupId.equals(s(p, "groupID")));
    }

    /** Adds what publication name covers for the user to out; false for an unknown publication. */
    boolean publish(String userId, String name, JsonNode params, Map<String, Map<String, ObjectNode>> out) {
        ObjectNode user = doc("users", userId);
        String role = user == null ? "" : s(user, "role");
        String param = params.path(0).textValue();
        switch (name) {
            case "config":
                addAll(out, "config", new ArrayList<>(coll("config").values()));
                return true;
            case "trainings":
                addAll(out, "trainings", find("trainings", t -> userId != null && userId.equals(s(t, "userId"))));
                return true;
            case "myGroupsMobile":
                for (ObjectNode g : groupsOf(user)) addGroup(out, g);
                return true;
            case "students.childrenAndTeachers":
                for (ObjectNode p : children(user)) {
                    add(out, "players", p);
                    ObjectNode g = doc("groups", s(p, "groupID"));
                    if (g != null) add(out, "users", doc("users", s(g, "teacherID")));
                }
                return true;
            case "parents.self":
                addAll(out, "parents", find("parents", p -> userId != null && userId.equals(s(p, "userId"))));
                return true;
            case "groups.forChild":
            case "teams.forChild":
                for (ObjectNode p : children(user)) {
                    if (param != null && !param.equals(id(p))) continue;
                    if (name.equals("groups.forChild")) addGroup(out, doc("groups", s(p, "groupID")));
                    else addAll(out, "teams", find("teams", t -> s(p, "groupID").equals(s(t, "teamGroupID"))));
                }
                return true;
            case "players.forTeacherGroup":
            case "players.forStudentGroup":
            case "myTeacher":
            case "teams":
                for (ObjectNode g : groupsOf(user)) {
                    if (param != null && !param.equals(id(g))) continue;
                    if (name.equals("teams")) addAll(out, "teams", find("teams", t -> id(g).equals(s(t, "teamGroupID"))));
                    else if (name.equals("myTeacher")) add(out, "users", doc("users", s(g, "teacherID")));
                    else if (name.equals("players.forTeacherGroup") ? role.equals("teacher") : role.equals("student")) {
                        addAll(out, "players", playersOf(id(g)));
                        if (role.equals("teacher")) addAll(out, "delayedDamages", find("delayedDamages", d -> id(g).equals(s(d, "groupId"))));
                    }
                }
                return true;
            default:
                return false;
        }
    }

    // ------------------------------------------------------------------ methods

    private ObjectNode userByLogin(String name) {
        return findOne("users", u -> {
            if (name.equalsIgnoreCase(u.path("username").asText())) return true;
            for (JsonNode e : u.path("emails")) if (name.equalsIgnoreCase(e.path("address").asText())) return true;
            return false;
        });
    }

    private ObjectNode groupByCode(String code) {
        return code == null || code.isEmpty() ? null : findOne("groups", g -> code.equalsIgnoreCase(s(g, "studentCode")));
    }

    /** A student who joined the group with its student code and still has to create a player. */
    private ObjectNode newStudent(ObjectNode group, String username) {
        ObjectNode u = obj("username", username, "emails", new ArrayList<>(), "role", "student", "accountType", "free",
                "profile", obj("fname", username != null ? username : "Student", "lname", "", "lang", s(group, "lang"), "termsAccepted", false),
                "groups", Arrays.asList(id(group)), "studentMustCreatePlayer", 1, "studentHasPlayer", false,
                "createdAt", date(System.currentTimeMillis()), "services", obj());
        if (username == null) u.remove("username");
        insert("users", u);
        return u;
    }

    private void checkTeacherOf(String userId, ObjectNode group) throws DdpError {
        if (group == null) throw new DdpError(404, "Group not found");
        if (!group.path("teacherID").asText().equals(userId)) throw new DdpError(403, "Not authorized");
    }

    private String newToken(MeteorServer.Conn c, ObjectNode user) {
        String token = newId() + newId();
        // The token is stored in plain form in loginTokens; Meteor's accounts-base stores new
        // login tokens only as a hashedToken (the base64 SHA-256 of the token) and matches a
        // resume request through that hash.
        user.with("services").with("resume").withArray("loginTokens").add(obj("token", token, "when", date(System.currentTimeMillis())));
        c.mToken = token;
        return token;
    }

    Object call(MeteorServer.Conn c, String method, JsonNode p) throws DdpError {
        ObjectNode me = doc("users", c.mUserId);
        boolean teacher = me != null && "teacher".equals(s(me, "role"));
        if (me == null && !Arrays.asList("login", "logout", "students_signup").contains(method)) throw new DdpError(403, "You must be logged in");
        switch (method) {
            case "login": {
                JsonNode o = p.path(0);
                ObjectNode user;
                String token = null;
                if (o.has("resume")) {
                    token = o.path("resume").asText();
                    String t = token;
                    user = findOne("users", u -> {
                        for (JsonNode l : u.path("services").path("resume").path("loginTokens")) if (t.equals(l.path("token").asText())) return true;
                        return false;
                    });
                    // A matching token is accepted without any expiry check, so a stored token
                    // resumes a session indefinitely; Meteor's accounts-base rejects a resume
                    // token whose time has run out with "Your session has expired. Please log in
                    // again."
                    if (user == null) throw new DdpError(403, "You've been logged out by the server. Please log in again.");
                    c.mToken = token;
                } else if (o.has("password")) {
                    JsonNode sel = o.path("user");
                    String name = sel.has("email") ? sel.path("email").asText() : sel.path("username").asText();
                    user = userByLogin(name);
                    if (user == null) throw new DdpError(403, "User not found");
                    JsonNode pw = o.path("password");
                    String digest = pw.isTextual() ? sha256(pw.asText()) : pw.path("digest").asText();
                    // The digest is compared directly with a hex SHA-256 stored under
                    // services.password.sha256, unlike Meteor's accounts-password, which keeps
                    // only a bcrypt hash of the client's SHA-256 digest (services.password.bcrypt)
                    // and checks the digest against it.
                    if (!digest.equalsIgnoreCase(user.path("services").path("password").path("sha256").asText())) throw new DdpError(403, "Incorrect password");
                } else if (o.has("loginWithServiceToken")) {
                    JsonNode sv = o.path("loginWithServiceToken");
                    String service = sv.path("serviceName").asText(), t = sv.path("token").asText();
                    user = t.isEmpty() ? null : findOne("users", u -> t.equals(u.path("services").path(service).path("token").asText()));
                    ObjectNode group = groupByCode(sv.path("studentCode").asText());
                    if (user == null && group != null && !service.isEmpty() && !t.isEmpty()) {
                        user = newStudent(group, null);
                        user.with("services").set(service, obj("token", t, "tokenSecret", sv.path("tokenSecret").textValue()));
                    }
                    if (user == null) throw new DdpError(403, "User not found");
                } else {
                    throw new DdpError(400, "Unrecognized options for login request");
                }
                if (token == null) token = newToken(c, user);
                c.mUserId = id(user);
                return obj("id", id(user), "token", token, "tokenExpires", date(System.currentTimeMillis() + 90 * DAY));
            }
            case "logout": {
                if (me != null && c.mToken != null) {
                    ArrayNode tokens = me.with("services").with("resume").withArray("loginTokens");
                    for (int i = tokens.size() - 1; i >= 0; i--) if (c.mToken.equals(tokens.get(i).path("token").asText())) tokens.remove(i);
                }
                c.mUserId = null;
                c.mToken = null;
                return null;
            }
            case "logAsUser": {
                if (!teacher) throw new DdpError(403, "Not authorized");
                ObjectNode target = doc("users", p.path(0).textValue());
                if (target == null) throw new DdpError(404, "User not found");
                c.mUserId = id(target);
                return true;
            }
            case "students_signup": {
                String username = p.path(0).asText().trim(), password = p.path(1).asText();
                ObjectNode group = groupByCode(p.path(2).asText());
                if (group == null) throw new DdpError(403, "error_student_code_invalid");
                if (username.isEmpty() || password.isEmpty()) throw new DdpError(403, "error_missing_fields");
                if (userByLogin(username) != null) throw new DdpError(403, "error_username_taken");
                ObjectNode u = newStudent(group, username);
                // The new student's password is stored as the bare hex SHA-256 of its text rather
                // than as a bcrypt hash, as Meteor's accounts-password does, so the login case
                // above can compare it without bcrypt.
                u.with("services").set("password", obj("sha256", sha256(password)));
                return id(u);
            }
            case "createPlayer": {
                String gender = p.path(0).textValue(), ethnicity = p.path(1).textValue(), uid = p.path(4).textValue(), gid = p.path(5).textValue();
                String cls = className(p.path(2).asInt());
                ObjectNode user = doc("users", uid), group = doc("groups", gid);
                if (user == null || group == null) throw new DdpError(404, "User or group not found");
                if (!uid.equals(c.mUserId)) checkTeacherOf(c.mUserId, group);
                if (gender == null || ethnicity == null || cls == null) throw new DdpError(400, "Invalid character");
                if (findOne("players", pl -> uid.equals(s(pl, "userID")) && gid.equals(s(pl, "groupID"))) != null) throw new DdpError(400, "Player already exists");
                ObjectNode team = findOne("teams", t -> gid.equals(s(t, "teamGroupID")) && t.path("isDefault").asBoolean());
                String look = gender.toLowerCase() + "_" + ethnicity + "_" + cls;
                ObjectNode player = obj("userID", uid, "groupID", gid, "teams", team == null ? new ArrayList<>() : Arrays.asList(id(team)),
                        "fname", user.path("profile").path("fname").asText(), "lname", user.path("profile").path("lname").asText(),
                        "gender", gender, "ethnicity", ethnicity, "class", p.path(2).asInt(),
                        "hp", group.path("max_hp_" + cls).asInt(), "ap", group.path("max_ap_" + cls).asInt(), "xp", 0, "pp", 0, "coins", 0,
                        "level", 1, "xp_per_level", 1000, "dailyParentGp", 0, "dollarSpent", 0, "powers", p.path(3).isArray() ? p.path(3) : new ArrayList<>(),
                        "sentences", new ArrayList<>(), "gear", new ArrayList<>(), "gearEquipped", new ArrayList<>(), "claimedRewards", new ArrayList<>(),
                        "avatarPath", "/nordera-assets/avatars/" + look + ".png", "headPath", "/nordera-assets/heads/" + look + ".png",
                        "createdAt", date(System.currentTimeMillis()));
                String pid = insert("players", player);
                group.withArray("players").add(pid);
                user.put("studentMustCreatePlayer", 0).put("studentHasPlayer", true);
                return pid;
            }
            case "getAnalyticsData_all": {
                String pid = p.path(0).asText(), gid = p.path(1).asText();
                LocalDate from = day(p.path(2).asLong()), to = day(p.path(3).asLong());
                Map<String, Integer> mine = new TreeMap<>(), all = new TreeMap<>();
                Map<String, Map<String, Integer>> top = new HashMap<>();
                for (ObjectNode l : coll("logs").values()) {
                    String type = s(l, "actionType");
                    LocalDate d = day(l.path("timestamp").path("$date").asLong());
                    if (!gid.equals(s(l, "groupID")) || !Arrays.asList("xp", "hp", "coins").contains(type) || d.isBefore(from) || d.isAfter(to)) continue;
                    String key = type + "|" + d;
                    all.merge(key, l.path("actionValue").asInt(), Integer::sum);
                    if (!pid.equals(s(l, "targetPlayerID"))) continue;
                    mine.merge(key, l.path("actionValue").asInt(), Integer::sum);
                    String name = l.path("action").asText("");
                    if (name.isEmpty()) name = l.path("extraDescription").asText("");
                    top.computeIfAbsent(type, k -> new HashMap<>()).merge(name, 1, Integer::sum);
                }
                ObjectNode topEvents = M.createObjectNode();
                for (String type : Arrays.asList("xp", "hp", "coins")) {
                    List<Map.Entry<String, Integer>> events = new ArrayList<>(top.getOrDefault(type, Collections.emptyMap()).entrySet());
                    events.sort((a, b) -> b.getValue() - a.getValue());
                    ArrayNode arr = topEvents.putArray(type.equals("coins") ? "gp" : type);
                    for (Map.Entry<String, Integer> e : events) arr.add(obj("_id", e.getKey(), "total", e.getValue()));
                }
                return obj("chart", obj("player", dailyTotals(mine), "group", dailyTotals(all)), "topEvents", topEvents,
                        "nbStudents", Math.max(1, playersOf(gid).size()));
            }
            case "addPreset": {
                String name = p.path(0).asText();
                if (!Arrays.asList("XP", "HP", "Coins").contains(name)) throw new DdpError(400, "Invalid preset type");
                ObjectNode target;
                if (p.path(3).isTextual()) {
                    target = doc("groups", p.path(3).asText());
                    checkTeacherOf(c.mUserId, target);
                } else {
                    target = findOne("parents", d -> c.mUserId.equals(s(d, "userId")));
                    if (target == null) throw new DdpError(404, "Group not found");
                }
                String id = newId();
                target.withArray(name + "Presets").add(obj("_id", id, "key", name.toLowerCase(), "value", p.path(1).asInt(), "description", p.path(2).textValue()));
                return id;
            }
            case "powers.activate": {
                JsonNode a = p.path(0), o = a.path("options");
                ObjectNode power = doc("powers", s(a, "powerId")), caster = doc("players", s(a, "playerId"));
                if (power == null || caster == null) throw new DdpError(404, "Power or player not found");
                if (!c.mUserId.equals(s(caster, "userID"))) checkTeacherOf(c.mUserId, doc("groups", s(caster, "groupID")));
                int cost = power.path("apCost").asInt();
                if (caster.path("ap").asInt() < cost) throw new DdpError(400, "error_not_enough_ap");
                caster.put("ap", caster.path("ap").asInt() - cost);
                String target = o.path("targetPlayerId").asText(id(caster)), gid = s(caster, "groupID");
                log("power", s(power, "key"), id(caster), target, gid, null);
                if (o.path("protectAmount").asInt() >= 1) log("protected", o.path("protectAmount").asInt(), id(caster), target, gid, null).put("damageId", o.path("damageId").textValue());
                return true;
            }
            case "addSentenceToPlayer": {
                ObjectNode sentence = doc("theSentences", p.path(0).textValue()), player = doc("players", p.path(1).textValue()), group = doc("groups", p.path(2).textValue());
                checkTeacherOf(c.mUserId, group);
                if (sentence == null || player == null) throw new DdpError(404, "Sentence or player not found");
                JsonNode t = me.path("profile");
                player.withArray("sentences").add(obj("sentenceId", id(sentence), "groupId", id(group), "groupName", s(group, "name"),
                        "teacherFName", t.path("fname").textValue(), "teacherLName", t.path("lname").textValue()));
                return true;
            }
            case "addToLog": {
                if (!p.path(0).isObject()) throw new DdpError(400, "Match failed");
                ObjectNode l = p.path(0).deepCopy();
                l.remove("_id");
                if (!l.has("sourcePlayerID") && teacher) l.put("sourcePlayerID", "teacher");
                l.set("timestamp", date(System.currentTimeMillis()));
                return insert("logs", l);
            }
            case "addHP":
            case "removeHP": {
                int value = Math.abs(p.path(0).asInt()) * (method.equals("addHP") ? 1 : -1);
                ObjectNode player = doc("players", p.path(1).textValue()), group = doc("groups", p.path(2).textValue());
                checkTeacherOf(c.mUserId, group);
                if (player == null) throw new DdpError(404, "Player not found");
                int max = group.path("max_hp_" + className(player.path("class").asInt())).asInt();
                int hp = Math.max(0, Math.min(max, player.path("hp").asInt() + value));
                player.put("hp", hp);
                log("hp", value, "teacher", id(player), id(group), p.path(4).textValue()).put("action", p.path(3).textValue());
                return hp;
            }
            case "delayedDamages.insert": {
                if (!p.path(0).isObject()) throw new DdpError(400, "Match failed");
                ObjectNode d = p.path(0).deepCopy();
                checkTeacherOf(c.mUserId, doc("groups", s(d, "groupId")));
                d.remove("_id");
                d.set("createdAt", date(System.currentTimeMillis()));
                return insert("delayedDamages", d);
            }
            case "delayedDamages.remove": {
                ObjectNode d = doc("delayedDamages", p.path(0).textValue());
                if (d == null) throw new DdpError(404, "Delayed damage not found");
                checkTeacherOf(c.mUserId, doc("groups", s(d, "groupId")));
                coll("delayedDamages").remove(id(d));
                return true;
            }
            default:
                throw new DdpError(404, "Method '" + method + "' not found");
        }
    }

    private static LocalDate day(long millis) {
        return Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    private static ArrayNode dailyTotals(Map<String, Integer> totals) {
        ArrayNode arr = M.createArrayNode();
        for (Map.Entry<String, Integer> e : totals.entrySet()) {
            String[] k = e.getKey().split("\\|");
            LocalDate d = LocalDate.parse(k[1]);
            arr.add(obj("type", k[0], "day", d.getDayOfMonth(), "month", d.getMonthValue(), "year", d.getYear(), "dailyTotal", e.getValue()));
        }
        return arr;
    }
}
