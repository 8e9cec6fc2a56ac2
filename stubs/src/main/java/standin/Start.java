package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.valdador.pwfl.workflow.variable.Variable;

import standin.host.PluginConfigurations;
import standin.host.Sql;
import standin.host.SystemParameters;
import standin.host.Upgrader;
import standin.runner.Components;

/**
 * The start: plays the host platform's part for the plug-in (see the README). It boots the host
 * stand-in, then reads typed commands, one per line, from standard input or from the file named
 * on the command line, and prints each result.
 */
public class Start {

    private final Host host;
    private final PrintStream out;

    Start(Host host, PrintStream out) {
        this.host = host;
        this.out = out;
    }

    public static void main(String[] args) throws Exception {
        try (Host host = Host.start();
             BufferedReader in = new BufferedReader(args.length > 0
                     ? new FileReader(args[0], StandardCharsets.UTF_8)
                     : new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
            Start start = new Start(host, System.out);
            System.out.println("ready");
            String line;
            while ((line = in.readLine()) != null) {
                if (line.isBlank() || line.startsWith("#")) {
                    continue;
                }
                System.out.println("> " + line);
                if (!start.run(line)) {
                    break;
                }
            }
        }
        System.exit(0);
    }

    /** Runs one command and prints its result; false on quit. */
    boolean run(String line) {
        List<String> words = split(line);
        try {
            Object result = command(words);
            if (result == QUIT) {
                return false;
            }
            if (result != null) {
                out.println(result);
            }
        } catch (Throwable e) {
            Throwable cause = e;
            while (cause.getCause() != null && cause.getCause() != cause) {
                cause = cause.getCause();
            }
            out.println("error: " + e + (cause != e ? " (cause: " + cause + ")" : ""));
        }
        return true;
    }

    private static final Object QUIT = new Object();

    private Object command(List<String> w) throws Exception {
        String c = w.get(0);
        switch (c) {
            case "process":
                if (w.get(1).equals("start")) {
                    List<File> files = new ArrayList<>();
                    for (String name : w.subList(4, w.size())) {
                        files.add(new File(name));
                    }
                    return host.workflow.startProcess(w.get(2), w.get(3), files);
                }
                return host.workflow.show(w.get(2));
            case "vars":
                StringBuilder vars = new StringBuilder();
                int unset = 0;
                for (Variable v : host.workflow.variables(w.get(1)).values()) {
                    if (v.getValue() == null) {
                        unset++;
                    } else {
                        vars.append(v.getId()).append(" = ").append(Components.printable(v.getValue())).append('\n');
                    }
                }
                return vars.append("(").append(unset).append(" more without a value)").toString();
            case "app":
                return host.components.runApplication(w.get(1), w.get(2), args(w.subList(3, w.size())));
            case "task":
                Object summary = host.components.runTask(w.get(1), args(w.subList(2, w.size())));
                return summary != null ? summary : "done";
            case "components":
                return String.join("\n", host.components.describe());
            case "param":
                host.context.getBean(SystemParameters.class)
                        .set(w.get(1), w.get(2), w.size() > 3 && w.get(3).equals("PASSWORD"));
                return "ok";
            case "config":
                PluginConfigurations configurations = host.context.getBean(PluginConfigurations.class);
                switch (w.get(1)) {
                    case "save":
                        try (InputStream json = new FileInputStream(w.get(3))) {
                            configurations.save(w.get(2), json);
                        }
                        return "saved " + w.get(2);
                    case "show":
                        return configurations.show(w.get(2));
                    case "template":
                        return configurations.template();
                    case "schema":
                        return configurations.schema();
                    default:
                        throw new IllegalArgumentException("config save|show|template|schema");
                }
            case "upgrade":
                return host.context.getBean(Upgrader.class).runAll();
            case "sql":
                return host.context.getBean(Sql.class).run(String.join(" ", w.subList(1, w.size())));
            case "quit":
                return QUIT;
            default:
                throw new IllegalArgumentException("unknown command: " + c);
        }
    }

    private static Map<String, String> args(List<String> words) {
        Map<String, String> args = new LinkedHashMap<>();
        for (String word : words) {
            int eq = word.indexOf('=');
            args.put(word.substring(0, eq), word.substring(eq + 1));
        }
        return args;
    }

    /** Splits a command line into words; double quotes keep spaces inside one word. */
    static List<String> split(String line) {
        List<String> words = new ArrayList<>();
        StringBuilder word = new StringBuilder();
        boolean quoted = false;
        boolean any = false;
        for (char ch : line.toCharArray()) {
            if (ch == '"') {
                quoted = !quoted;
                any = true;
            } else if (Character.isWhitespace(ch) && !quoted) {
                if (any) {
                    words.add(word.toString());
                    word.setLength(0);
                    any = false;
                }
            } else {
                word.append(ch);
                any = true;
            }
        }
        if (any) {
            words.add(word.toString());
        }
        return words;
    }
}
