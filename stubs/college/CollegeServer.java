// Stand-in for the college server that the student app talks to over HTTP; the real one can't be had.
// Start it from the project root: java stubs/college/CollegeServer.java [data file]   (127.0.0.1:8088)
// It answers the app's URLs from the rows of its data file (stubs/college.txt) and from what the app posts,
// which it keeps in memory until it stops.
package college;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

public class CollegeServer {
    // the complaint form's encoding of signs (see studentfeedback.SubmitComplaintEntry); ";" before ":"
    private static final String[][] SIGNS = {{"semicolonofstring", ";"}, {"colonofstring", ":"},
            {"forwardslashofstring", "/"}, {"starofstring", "*"}, {"hashofstring", "#"}, {"precentageofstring", "%"},
            {"andofstring", "&"}, {"plusofstring", "+"}, {"commaofstring", ","}, {"fullstopofstring", "."},
            {"lesserbracketofstring", "<"}, {"greaterbracketofstring", ">"}, {"atrateofstring", "@"},
            {"equalofstring", "="}, {"bigbrackeropenofstring", "["}, {"bigbrackercloseofstring", "]"},
            {"capofstring", "^"}, {"firstsignofkeyboardwithshiftofstring", "~"}, {"firstsignofkeyboardofstring", "`"},
            {"querylybracketopenofstring", "{"}, {"querylybracketcloseofstring", "}"},
            {"shiftbackwardslashtofstring", "|"}, {"-0-", " "}};

    // a row a line of the data file, "table|field=value|...", with its table under "table"
    public final List<Map<String, String>> rows = new ArrayList<>();
    private final Path folder;
    private final HttpServer http;

    public CollegeServer(Path data, int port) throws IOException {
        folder = data.toAbsolutePath().getParent();
        for (String line : Files.readAllLines(data)) {
            if (line.isBlank() || line.startsWith("#"))
                continue;
            String[] cells = line.split("\\|");
            Map<String, String> row = new LinkedHashMap<>();
            row.put("table", cells[0]);
            for (int i = 1; i < cells.length; i++)
                row.put(cells[i].substring(0, cells[i].indexOf('=')), cells[i].substring(cells[i].indexOf('=') + 1));
            rows.add(row);
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        new CollegeServer(Paths.get(args.length > 0 ? args[0] : "stubs/college.txt"), 8088);
        System.out.println("College server replacement on http://127.0.0.1:8088");
    }

    // the rows of a table whose fields have the given values: select("marks", "enrollmentno", "E1", ...)
    public synchronized List<Map<String, String>> select(String table, String... fieldValues) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> row : rows) {
            boolean match = row.get("table").equals(table);
            for (int i = 0; match && i < fieldValues.length; i += 2)
                match = fieldValues[i + 1].equals(row.get(fieldValues[i]));
            if (match)
                found.add(row);
        }
        return found;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String[] p = exchange.getRequestURI().getRawPath().substring(1).split("/");
        for (int i = 0; i < p.length; i++)
            p[i] = URLDecoder.decode(p[i], StandardCharsets.UTF_8);
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&"))
            if (pair.contains("="))
                form.put(URLDecoder.decode(pair.substring(0, pair.indexOf('=')), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), StandardCharsets.UTF_8));
        List<Map<String, String>> student = select("student", "enrollmentno", p.length > 1 ? p[1] : "");
        List<Map<String, String>> answer = new ArrayList<>();
        String message = null;
        switch (p[0]) {
            case "studentlogin": // /studentlogin/{user}/{password}/API_KEY
                List<Map<String, String>> user = select("student", "user", p[1], "password", p[2]);
                if (user.isEmpty())
                    answer.add(Map.of("message", "Invalid User Name or Password"));
                answer.addAll(fields(user, "enrollmentno", "name", "course", "sem"));
                break;
            case "studentpicture": // /studentpicture/{enrollment}/API_KEY
                if (student.isEmpty()) {
                    send(exchange, 404, new byte[0], "text/plain");
                    return;
                }
                send(exchange, 200, Files.readAllBytes(folder.resolve(student.get(0).get("picture"))), "image/png");
                return;
            case "studentMst": // /studentMst/{enrollment}/API_KEY: the exams that the student has marks in
                for (Map<String, String> exam : select("exam"))
                    if (!select("marks", "enrollmentno", p[1], "Examid", exam.get("Examid")).isEmpty())
                        answer.add(exam);
                answer = fields(answer, "Examid", "examname");
                break;
            case "studentMstDetails": // /studentMstDetails/{enrollment}/{Examid}/API_KEY
                for (Map<String, String> mark : select("marks", "enrollmentno", p[1], "Examid", p[2])) {
                    Map<String, String> row = new LinkedHashMap<>(mark);
                    row.put("percentage", String.valueOf(Integer.parseInt(mark.get("Marks")) * 100 / Integer.parseInt(mark.get("Maxmarks"))));
                    answer.add(row);
                }
                answer = fields(answer, "Subject", "ExamDate", "percentage", "Marks", "Maxmarks", "passingmarks", "attendstatus", "Examid");
                break;
            case "messagetofetch": // /messagetofetch/YOUR_API_KEY
                answer = fields(select("recipient"), "name", "id");
                break;
            case "post_complaintentry": // form uid, subject, descr, Sem, messageto
                Map<String, String> complaint = new LinkedHashMap<>(form);
                complaint.put("table", "complaint");
                complaint.put("subject", unsign(form.get("subject")));
                complaint.put("descr", unsign(form.get("descr")));
                rows.add(complaint);
                message = "Complaint Registered";
                break;
            case "studentcomplaints": // /studentcomplaints/{enrollment}/YOUR_API_KEY
                answer = fields(select("complaint", "uid", p[1]), "subject", "messageto", "descr");
                break;
            case "studentfeedbackcheck": // /studentfeedbackcheck/{id}/check|Submitted/YOUR_API_KEY
                if (p[2].equals("Submitted") && select("feedbackdone", "studentid", p[1]).isEmpty())
                    rows.add(new LinkedHashMap<>(Map.of("table", "feedbackdone", "studentid", p[1])));
                String sem = student.get(0).get("sem");
                String status = select("feedbackevent", "sem", sem).isEmpty() ? "No Event"
                        : select("feedbackdone", "studentid", p[1]).isEmpty() ? "Pending" : "Completed";
                answer.add(Map.of("filledstatus", status, "sem", sem));
                break;
            case "studentfeedbackquestion": // /studentfeedbackquestion/{id}/YOUR_API_KEY
                answer = fields(select("question"), "id", "question", "groupid");
                break;
            case "studentfeedbackanswer": // the answer choices of each question's group
                for (Map<String, String> question : select("question"))
                    for (Map<String, String> choice : select("choice", "groupid", question.get("groupid")))
                        answer.add(Map.of("answertext", choice.get("answertext"), "answervalue", choice.get("answervalue"),
                                "questionid", question.get("id"), "question", question.get("question"), "qroupid", question.get("groupid")));
                break;
            case "studentfeedbacksubjects": // the subjects of the student's sem, with their teachers
                answer = fields(select("teaching", "sem", student.get(0).get("sem")), "sub_id", "erp", "name", "studentsubject");
                break;
            case "studentfeedbacksubmit": // form qid, empid, answerid, studentid, subid, sem: lists aligned by subject
                String[] empid = form.get("empid").split(","), answerid = form.get("answerid").split(","), subid = form.get("subid").split(",");
                for (int i = 0; i < subid.length; i++) {
                    rows.removeAll(select("feedbackanswer", "studentid", form.get("studentid"), "qid", form.get("qid"), "subid", subid[i]));
                    rows.add(new LinkedHashMap<>(Map.of("table", "feedbackanswer", "studentid", form.get("studentid"), "sem", form.get("sem"),
                            "qid", form.get("qid"), "subid", subid[i], "empid", empid[i], "answerid", answerid[i])));
                }
                message = "Feedback Saved";
                break;
            case "studentlibrary": // /studentlibrary/{enrollment}/YOUR_API_KEY: status from the due date
                for (Map<String, String> loan : select("loan", "enrollmentno", p[1])) {
                    Map<String, String> row = new LinkedHashMap<>(loan);
                    row.put("status", loan.get("returned").equals("yes") ? "returned"
                            : LocalDate.parse(loan.get("duedate")).isBefore(LocalDate.now()) ? "overdue" : "issued");
                    answer.add(row);
                }
                answer = fields(answer, "book", "duedate", "status");
                break;
            case "studentfees": // /studentfees/{enrollment}/YOUR_API_KEY: the total is the sum of the heads
                String[] heads = {"academicfee", "academicfeefine", "hostelfee", "busfee", "libraryfee"};
                for (Map<String, String> fee : select("fee", "enrollmentno", p[1])) {
                    Map<String, String> row = new LinkedHashMap<>(fee);
                    int total = 0;
                    for (String head : heads)
                        total += Integer.parseInt(fee.get(head));
                    row.put("totalfee", String.valueOf(total));
                    answer.add(row);
                }
                answer = fields(answer, "academicfee", "academicfeefine", "hostelfee", "busfee", "libraryfee", "totalfee");
                break;
            default:
                send(exchange, 404, new byte[0], "text/plain");
                return;
        }
        StringJoiner array = new StringJoiner(",", "[", "]");
        for (Map<String, String> row : answer)
            array.add(json(row));
        String body = message != null ? json(Map.of("message", message)) : array.toString();
        send(exchange, 200, body.getBytes(StandardCharsets.UTF_8), "application/json");
    }

    private static List<Map<String, String>> fields(List<Map<String, String>> found, String... names) {
        List<Map<String, String>> result = new ArrayList<>();
        for (Map<String, String> row : found) {
            Map<String, String> object = new LinkedHashMap<>();
            for (String name : names)
                object.put(name, row.get(name));
            result.add(object);
        }
        return result;
    }

    private static String unsign(String text) {
        for (String[] sign : SIGNS)
            text = text.replace(sign[0], sign[1]);
        return text;
    }

    private static String json(Map<String, String> object) {
        StringBuilder out = new StringBuilder("{");
        for (Map.Entry<String, String> field : object.entrySet()) {
            out.append(out.length() > 1 ? "," : "").append('"').append(field.getKey()).append("\":\"");
            for (char c : field.getValue().toCharArray())
                out.append(c == '"' || c == '\\' ? "\\" + c : c < ' ' ? String.format("\\u%04x", (int) c) : String.valueOf(c));
            out.append('"');
        }
        return out.append('}').toString();
    }

    private static void send(HttpExchange exchange, int code, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
