/*
 * Stand-in for the practice's web service, which can't be had here. It answers every request that
 * the app's TLServiceData makes, on 127.0.0.1, from a JSON data file:
 *
 *   java standin.PracticeService PORT DATAFILE   (port 0 picks a free one)
 *
 * Data file: {"practices": [practice, ...]}, where a practice is
 *   {"code": "2041a", "id": 2041, "name": "...",
 *    "staff": [{"login": "...", "password": "...", "name": "..."}],
 *    "patients": [PatientDetails JSON: PatientID, PMSPatientID, PatientName, PatientDOB
 *                 ("M/d/yyyy h:mm:ss AM"), PatientAddress {Address1, Address2, City, State, Zip},
 *                 PatientContactPoints [{ContactType "Email"|"Phone", ContactSubType, ContactValue}]],
 *    "appointments": [{"AppointmentID", "PatientID", "Day" (days from today), "Time" ("9:30:00 AM"),
 *                      "AppointmentStatus", "OptedOutCount", "AppointmentDoctor" {DoctorID, DoctorName},
 *                      "AppointmentLocation" {LocationID, LocationName}, "Duration", "ProcedureNames",
 *                      "Notifications" [NotificationRecord JSON],
 *                      "ResponsiblePersonDetails" [{ResponsiblePersonName, ResponsiblePersonContactPoints}]}]}
 *
 * Routes: GET / (connection check); User/AuthToken/?l=&p=&c= (a fresh session key, or no key for
 * wrong credentials); with header X-TLAUTH (else 401) and the session's own practice id (else 403):
 * User/Logoff/, Practices/{id}/Schedule/?start=MM-dd-yyyy, Practices/{id}/Patients/Filter/{text}/?page=N,
 * Practices/{id}/Patients/{pid}/, v1/Practices/{id}/FilterOptions/, v1/Practices/{id}/Appointment/{aid}/.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class PracticeService {
    private static final int PAGE_SIZE = 50;
    private final JsonArray practices;
    private final Map<String, JsonObject> sessions = new ConcurrentHashMap<String, JsonObject>();
    private HttpServer server;

    public PracticeService(Reader data) {
        practices = JsonParser.parseReader(data).getAsJsonObject().getAsJsonArray("practices");
    }

    public static void main(String[] args) throws IOException {
        int port = new PracticeService(new FileReader(args[1])).start(Integer.parseInt(args[0]));
        System.out.println("Stand-in service at http://127.0.0.1:" + port + "/");
    }

    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public boolean hasSession(String key) {
        return sessions.containsKey(key);
    }

    private static class Reply {
        final int status;
        final JsonElement body;

        Reply(int status, JsonElement body) {
            this.status = status;
            this.body = body;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            reply = route(exchange);
        } catch (RuntimeException e) {
            reply = new Reply(400, null);
        }
        byte[] bytes = reply.body == null ? new byte[0] : reply.body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply.status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Reply route(HttpExchange exchange) {
        List<String> path = new ArrayList<String>();
        for (String segment : exchange.getRequestURI().getRawPath().split("/")) {
            if (!segment.isEmpty()) {
                path.add(decode(segment));
            }
        }
        Map<String, String> query = new HashMap<String, String>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            query.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
        }
        if (path.isEmpty()) {
            return new Reply(200, null);
        }
        if (path.equals(List.of("User", "AuthToken"))) {
            return login(query.get("l"), query.get("p"), query.get("c"));
        }
        String key = exchange.getRequestHeaders().getFirst("X-TLAUTH");
        JsonObject practice = key == null ? null : sessions.get(key);
        if (practice == null) {
            return new Reply(401, null);
        }
        if (path.equals(List.of("User", "Logoff"))) {
            sessions.remove(key);
            return new Reply(200, null);
        }
        if (path.get(0).equals("v1")) {
            path = path.subList(1, path.size());
        }
        if (path.size() < 3 || !path.get(0).equals("Practices")) {
            return new Reply(404, null);
        }
        if (Integer.parseInt(path.get(1)) != practice.get("id").getAsInt()) {
            return new Reply(403, null);
        }
        String resource = path.get(2);
        if (resource.equals("Schedule")) {
            return new Reply(200, schedule(practice, LocalDate.parse(query.get("start"), DateTimeFormatter.ofPattern("MM-dd-yyyy"))));
        }
        if (resource.equals("FilterOptions")) {
            return new Reply(200, filterOptions(practice));
        }
        if (resource.equals("Patients") && path.size() == 5 && path.get(3).equals("Filter")) {
            return new Reply(200, searchPatients(practice, path.get(4), Integer.parseInt(query.get("page"))));
        }
        JsonObject found = null;
        if (resource.equals("Patients") && path.size() == 4) {
            found = patient(practice, Integer.parseInt(path.get(3)));
        } else if (resource.equals("Appointment") && path.size() == 4) {
            found = appointmentDetails(practice, Integer.parseInt(path.get(3)));
        }
        return found == null ? new Reply(404, null) : new Reply(200, found);
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private Reply login(String login, String password, String code) {
        JsonObject user = new JsonObject();
        for (JsonElement p : practices) {
            JsonObject practice = p.getAsJsonObject();
            if (!practice.get("code").getAsString().equalsIgnoreCase(code)) {
                continue;
            }
            for (JsonElement s : practice.getAsJsonArray("staff")) {
                JsonObject staff = s.getAsJsonObject();
                if (staff.get("login").getAsString().equals(login) && staff.get("password").getAsString().equals(password)) {
                    String key = UUID.randomUUID().toString();
                    sessions.put(key, practice);
                    user.addProperty("sessionkey", key);
                    user.addProperty("StaffName", staff.get("name").getAsString());
                    user.addProperty("PracticeName", practice.get("name").getAsString());
                    user.addProperty("PracticeID", practice.get("id").getAsInt());
                }
            }
        }
        return new Reply(200, user);
    }

    private static LocalDate day(JsonObject appointment) {
        return LocalDate.now().plusDays(appointment.get("Day").getAsInt());
    }

    private static String dateTime(JsonObject appointment) {
        return day(appointment).format(DateTimeFormatter.ofPattern("M/d/yyyy")) + " " + appointment.get("Time").getAsString();
    }

    private JsonArray schedule(JsonObject practice, LocalDate start) {
        JsonArray records = new JsonArray();
        for (JsonElement a : practice.getAsJsonArray("appointments")) {
            JsonObject appointment = a.getAsJsonObject();
            if (!day(appointment).equals(start)) {
                continue;
            }
            JsonObject patient = patient(practice, appointment.get("PatientID").getAsInt());
            JsonObject apptPatient = new JsonObject();
            apptPatient.add("PatientID", patient.get("PatientID"));
            apptPatient.add("PatientName", patient.get("PatientName"));
            JsonObject record = new JsonObject();
            record.add("AppointmentID", appointment.get("AppointmentID"));
            record.addProperty("AppointmentDateTime", dateTime(appointment));
            record.add("AppointmentStatus", appointment.get("AppointmentStatus"));
            record.add("OptedOutCount", appointment.get("OptedOutCount"));
            record.add("AppointmentDoctor", appointment.get("AppointmentDoctor"));
            record.add("AppointmentLocation", appointment.get("AppointmentLocation"));
            record.add("AppointmentPatient", apptPatient);
            records.add(record);
        }
        return records;
    }

    private JsonArray filterOptions(JsonObject practice) {
        Map<String, JsonObject> options = new LinkedHashMap<String, JsonObject>();
        for (JsonElement a : practice.getAsJsonArray("appointments")) {
            JsonObject appointment = a.getAsJsonObject();
            JsonObject location = appointment.getAsJsonObject("AppointmentLocation");
            JsonObject doctor = appointment.getAsJsonObject("AppointmentDoctor");
            options.put("Location" + location.get("LocationID"), option(location.get("LocationID"), location.get("LocationName"), "Location"));
            options.put("Provider" + doctor.get("DoctorID"), option(doctor.get("DoctorID"), doctor.get("DoctorName"), "Provider"));
        }
        JsonArray result = new JsonArray();
        options.values().forEach(result::add);
        return result;
    }

    private static JsonObject option(JsonElement id, JsonElement name, String type) {
        JsonObject option = new JsonObject();
        option.add("FilterID", id);
        option.add("FilterName", name);
        option.addProperty("FilterType", type);
        return option;
    }

    private JsonArray searchPatients(JsonObject practice, String text, int page) {
        List<JsonObject> matches = new ArrayList<JsonObject>();
        for (JsonElement p : practice.getAsJsonArray("patients")) {
            JsonObject patient = p.getAsJsonObject();
            if (patient.get("PatientName").getAsString().toLowerCase().contains(text.toLowerCase())) {
                matches.add(patient);
            }
        }
        matches.sort((a, b) -> a.get("PatientName").getAsString().compareToIgnoreCase(b.get("PatientName").getAsString()));
        JsonArray results = new JsonArray();
        for (JsonObject patient : matches.subList(Math.min(page * PAGE_SIZE, matches.size()), Math.min((page + 1) * PAGE_SIZE, matches.size()))) {
            String email = "";
            for (JsonElement c : patient.getAsJsonArray("PatientContactPoints")) {
                if (email.isEmpty() && c.getAsJsonObject().get("ContactType").getAsString().equals("Email")) {
                    email = c.getAsJsonObject().get("ContactValue").getAsString();
                }
            }
            JsonObject result = new JsonObject();
            result.add("PatientID", patient.get("PatientID"));
            result.add("PatientName", patient.get("PatientName"));
            result.addProperty("Email", email);
            results.add(result);
        }
        return results;
    }

    private JsonObject patient(JsonObject practice, int patientId) {
        for (JsonElement p : practice.getAsJsonArray("patients")) {
            if (p.getAsJsonObject().get("PatientID").getAsInt() == patientId) {
                return p.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject appointmentDetails(JsonObject practice, int appointmentId) {
        for (JsonElement a : practice.getAsJsonArray("appointments")) {
            JsonObject appointment = a.getAsJsonObject();
            if (appointment.get("AppointmentID").getAsInt() != appointmentId) {
                continue;
            }
            JsonObject information = new JsonObject();
            information.add("Duration", appointment.get("Duration"));
            information.add("ProcedureNames", appointment.get("ProcedureNames"));
            information.add("LocationName", appointment.getAsJsonObject("AppointmentLocation").get("LocationName"));
            information.add("ProviderName", appointment.getAsJsonObject("AppointmentDoctor").get("DoctorName"));
            JsonObject details = new JsonObject();
            details.add("AppointmentID", appointment.get("AppointmentID"));
            details.add("Notifications", appointment.get("Notifications"));
            details.add("PatientDetails", patient(practice, appointment.get("PatientID").getAsInt()));
            details.add("ResponsiblePersonDetails", appointment.get("ResponsiblePersonDetails"));
            details.add("AppointmentInformation", information);
            return details;
        }
        return null;
    }
}
