/*
 * Stand-in for the app's backend, which these machines lack: a small HTTP server on 127.0.0.1 (the
 * JDK's), seeded from stubs/backend/seed.json. It keeps each user's payments, answers and flags,
 * ended quizzes, profile, picture and referrals in memory and computes every answer from them and
 * the request. url() is the value for the app's one base-URL setting, AppConstants.baseUrl.
 */
package com.tormevex.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class Backend {
    private static final String ROOT = "/webservice/";
    private final HttpServer server;
    /** The seeded data, which a test may change. */
    public final JsonObject seed;
    private final Set<String> paidQuizzes = new HashSet<>(), endedQuizzes = new HashSet<>(), paidVideos = new HashSet<>();
    /** Answers: id, user_id, quiz_id, index (of the question in its quiz), answer, flag. */
    private final List<JsonObject> answers = new ArrayList<>();
    public final List<Map<String, String>> referrals = new ArrayList<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private int nextId = 1;

    public Backend() throws IOException {
        seed = new Gson().fromJson(new String(Files.readAllBytes(Paths.get("stubs/backend/seed.json")), UTF_8), JsonObject.class);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(ROOT, this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + ROOT;
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        Map<String, String> params = new HashMap<>();
        Map<String, byte[]> files = new HashMap<>();
        if (type != null && type.startsWith("multipart/form-data")) {
            readMultipart(body, "--" + type.substring(type.indexOf("boundary=") + 9), params, files);
        } else {
            for (String pair : new String(body, UTF_8).split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2) {
                    params.put(URLDecoder.decode(kv[0], UTF_8), URLDecoder.decode(kv[1], UTF_8));
                }
            }
        }
        String path = exchange.getRequestURI().getPath().substring(ROOT.length());
        Object answer = route(path, params, files, exchange.getRequestHeaders().getFirst("Host"));
        byte[] out = answer instanceof byte[] ? (byte[]) answer : answer == null ? new byte[0] : answer.toString().getBytes(UTF_8);
        exchange.getResponseHeaders().set("Content-Type", answer instanceof JsonObject ? "application/json; charset=utf-8"
                : answer instanceof String ? "text/html; charset=utf-8" : "image/jpeg");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, out.length == 0 ? -1 : out.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(out);
        }
    }

    private static void readMultipart(byte[] body, String boundary, Map<String, String> params, Map<String, byte[]> files) {
        for (String part : new String(body, ISO_8859_1).split(Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile(" name=\"([^\"]*)\"").matcher(part);
            if (split < 0 || !name.find()) {
                continue;
            }
            byte[] value = part.substring(split + 4, part.length() - 2).getBytes(ISO_8859_1);
            if (part.substring(0, split).contains("filename=")) {
                files.put(name.group(1), value);
            } else {
                params.put(name.group(1), new String(value, UTF_8));
            }
        }
    }

    private Object route(String path, Map<String, String> p, Map<String, byte[]> files, String host) {
        String user = p.getOrDefault("user_id", "");
        JsonObject profile = seed.getAsJsonObject("users").getAsJsonObject(user);
        JsonObject quiz = find("quizzes", p.get("quiz_id"));
        String key = user + "|" + p.get("quiz_id");
        switch (path) {
            case "quiz_list": {
                if (profile == null) {
                    return status(false, "User not found");
                }
                JsonArray list = new JsonArray();
                for (JsonElement each : seed.getAsJsonArray("quizzes")) {
                    JsonObject row = each.getAsJsonObject().deepCopy();
                    row.remove("questions");
                    row.addProperty("payment", paidQuizzes.contains(user + "|" + text(row, "id")));
                    row.addProperty("end_mock_test", endedQuizzes.contains(user + "|" + text(row, "id")));
                    list.add(row);
                }
                return result(list);
            }
            case "payment":
                if (quiz == null) {
                    return status(false, "Exam not found");
                }
                paidQuizzes.add(key);
                return status(true, "Payment successful. The exam is yours.");
            case "get_question": {
                if (quiz == null || questions(quiz).size() == 0) {
                    return status(false, "Exam not found");
                }
                if (!isFree(quiz) && !paidQuizzes.contains(key)) {
                    return status(false, "Please buy this exam first.");
                }
                int next = unanswered(user, quiz);
                return question(user, quiz, next < 0 ? questions(quiz).size() - 1 : next);
            }
            case "submit_question": {
                int index = -1;
                for (int i = 0; quiz != null && i < questions(quiz).size(); i++) {
                    if (text(questions(quiz).get(i).getAsJsonObject(), "id").equals(p.get("question_id"))) {
                        index = i;
                    }
                }
                if (index < 0) {
                    return status(false, "Question not found");
                }
                JsonObject saved = answer(user, text(quiz, "id"), index);
                if (saved == null) {
                    saved = new JsonObject();
                    saved.addProperty("id", "" + nextId++);
                    saved.addProperty("user_id", user);
                    saved.addProperty("quiz_id", text(quiz, "id"));
                    saved.addProperty("index", index);
                    answers.add(saved);
                }
                saved.addProperty("answer", p.getOrDefault("answer", ""));
                saved.addProperty("flag", p.getOrDefault("is_flag", "0"));
                return question(user, quiz, Math.min(index + 1, questions(quiz).size() - 1));
            }
            case "back_question":
                for (JsonObject saved : answers) {
                    if (text(saved, "id").equals(p.get("ans_id")) && text(saved, "user_id").equals(user)) {
                        return question(user, find("quizzes", text(saved, "quiz_id")), saved.get("index").getAsInt());
                    }
                }
                return status(false, "Answer not found");
            case "flag_list": {
                JsonArray flags = new JsonArray();
                for (int i = 0; quiz != null && i < questions(quiz).size(); i++) {
                    JsonObject saved = answer(user, text(quiz, "id"), i);
                    if (saved != null && text(saved, "flag").equals("1")) {
                        JsonObject flag = new JsonObject();
                        flag.addProperty("id", text(saved, "id"));
                        flag.addProperty("s_no", "" + (i + 1));
                        flag.addProperty("question", text(questions(quiz).get(i).getAsJsonObject(), "question"));
                        flags.add(flag);
                    }
                }
                return result(flags);
            }
            case "end_quiz":
                if (quiz == null) {
                    return status(false, "Exam not found");
                }
                endedQuizzes.add(key);
                return status(true, "Your exam has ended.");
            case "quiz_result": {
                if (quiz == null) {
                    return status(false, "Exam not found");
                }
                int correct = 0;
                for (int i = 0; i < questions(quiz).size(); i++) {
                    JsonObject saved = answer(user, text(quiz, "id"), i);
                    if (saved != null && text(saved, "answer").equals(text(questions(quiz).get(i).getAsJsonObject(), "correct"))) {
                        correct++;
                    }
                }
                JsonObject score = status(true, "");
                score.addProperty("correct", "" + correct);
                score.addProperty("total", "" + questions(quiz).size());
                return score;
            }
            case "reset_quiz":
                answers.removeIf(saved -> (text(saved, "user_id") + "|" + text(saved, "quiz_id")).equals(key));
                endedQuizzes.remove(key);
                return status(true, "Your exam has been reset.");
            case "tips":
                return result(seed.getAsJsonArray("tips"));
            case "getvideo": {
                if (profile == null) {
                    JsonObject refused = status(false, "User not found");
                    refused.add("result", new JsonArray());
                    return refused;
                }
                JsonArray list = new JsonArray();
                for (JsonElement each : seed.getAsJsonArray("videos")) {
                    JsonObject row = each.getAsJsonObject().deepCopy();
                    row.addProperty("payment", paidVideos.contains(user + "|" + text(row, "id")));
                    list.add(row);
                }
                return result(list);
            }
            case "video_payment":
                if (find("videos", p.get("video_id")) == null) {
                    return status(false, "Video not found");
                }
                paidVideos.add(user + "|" + p.get("video_id"));
                return status(true, "Payment successful. Enjoy the video.");
            case "get_promocode": {
                JsonArray codes = new JsonArray();
                for (JsonElement code : seed.getAsJsonArray("promocodes")) {
                    if (text(code.getAsJsonObject(), "user_id").equals(user)) {
                        codes.add(code);
                    }
                }
                return result(codes);
            }
            case "get_refer_button":
                return result(seed.getAsJsonArray("refer_buttons"));
            case "submit_refer_friend":
                if (p.getOrDefault("name", "").isEmpty() || p.getOrDefault("phone", "").isEmpty()) {
                    return status(false, "Please give your friend's name and phone.");
                }
                referrals.add(p);
                return status(true, "Thank you! We will contact " + p.get("name") + ".");
            case "update_profile": {
                if (profile == null) {
                    return status(false, "User not found");
                }
                for (String field : new String[]{"account_name", "country_code", "phone", "qualification", "country_name", "email"}) {
                    if (!p.getOrDefault(field, "").isEmpty()) {
                        profile.addProperty(field, p.get(field));
                    }
                }
                JsonObject updated = status(true, "Profile updated successfully.");
                profile.entrySet().forEach(field -> updated.add(field.getKey(), field.getValue()));
                return updated;
            }
            case "update_image": {
                if (profile == null || !files.containsKey("image")) {
                    return status(false, profile == null ? "User not found" : "Please choose an image.");
                }
                String name = "user" + user + "_" + nextId++ + ".jpg";
                images.put(name, files.get("image"));
                profile.addProperty("profile", "http://" + host + ROOT + "uploads/" + name);
                JsonObject updated = status(true, "Profile picture updated.");
                updated.add("profile", profile.get("profile"));
                return updated;
            }
            case "page/term":
            case "page/privacy":
                return text(seed.getAsJsonObject("pages"), path.substring(5));
            default:
                return path.startsWith("uploads/") ? images.get(path.substring(8)) : null;
        }
    }

    /** The question at index of the quiz, with the user's saved answer and place in it. */
    private JsonObject question(String user, JsonObject quiz, int index) {
        JsonObject question = questions(quiz).get(index).getAsJsonObject();
        JsonObject saved = answer(user, text(quiz, "id"), index);
        JsonObject before = index > 0 ? answer(user, text(quiz, "id"), index - 1) : null;
        JsonObject out = status(true, "");
        out.addProperty("quiz_id", text(quiz, "id"));
        out.addProperty("quiz_title", text(quiz, "title"));
        out.addProperty("question_id", text(question, "id"));
        for (String field : new String[]{"question", "ans1", "ans2", "ans3", "ans4"}) {
            out.add(field, question.get(field));
        }
        out.add("currect", question.get("correct"));
        out.addProperty("s_no", "" + (index + 1));
        out.addProperty("total_count", "" + questions(quiz).size());
        out.addProperty("selected_ans", saved == null ? "" : text(saved, "answer"));
        out.addProperty("last_ans_id", before == null ? "" : text(before, "id"));
        out.addProperty("is_last", unanswered(user, quiz) < 0);
        return out;
    }

    /** The index of the user's first unanswered question of the quiz, or -1. */
    private int unanswered(String user, JsonObject quiz) {
        for (int i = 0; i < questions(quiz).size(); i++) {
            if (answer(user, text(quiz, "id"), i) == null) {
                return i;
            }
        }
        return -1;
    }

    private JsonObject answer(String user, String quizId, int index) {
        for (JsonObject saved : answers) {
            if (text(saved, "user_id").equals(user) && text(saved, "quiz_id").equals(quizId) && saved.get("index").getAsInt() == index) {
                return saved;
            }
        }
        return null;
    }

    private static boolean isFree(JsonObject quiz) {
        return text(quiz, "price").isEmpty() || text(quiz, "price").equals("0");
    }

    private JsonObject find(String list, String id) {
        for (JsonElement each : seed.getAsJsonArray(list)) {
            if (text(each.getAsJsonObject(), "id").equals(id)) {
                return each.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonArray questions(JsonObject quiz) {
        return quiz.getAsJsonArray("questions");
    }

    private static String text(JsonObject object, String field) {
        return object.has(field) ? object.get(field).getAsString() : "";
    }

    private static JsonObject status(boolean ok, String message) {
        JsonObject out = new JsonObject();
        out.addProperty("status", ok);
        out.addProperty("message", message);
        return out;
    }

    private static JsonObject result(JsonArray list) {
        JsonObject out = status(true, "");
        out.add("result", list);
        return out;
    }
}
