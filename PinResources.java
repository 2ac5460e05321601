/*
 * Prepares a resource tree for aapt so that each resource keeps the number the committed R.java
 * gives it. main reads R.java into type to name to number maps with readR, copies res (and
 * optionally assets) into the output with copy, then walks the source res. Files under values
 * folders are scanned by collectValues; every other file counts as type/name, taken from its
 * folder prefix and file name. Every id in R.java is written to values/ids.xml and collected too,
 * then values/public.xml lists in hex each collected resource that R.java numbers. Both files are
 * written after the copy, so they replace any same-named copied files.
 */
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * Build step before aapt: copies res (and assets) to target and pins every resource that res
 * defines to the number the committed R.java gives it (values/public.xml), and declares every
 * R.id (values/ids.xml).
 * Usage: java PinResources.java R.java src/main/res target/res [src/main/assets target/assets]
 */
public class PinResources {

    /**
     * Each match starts a new nested R class; its name (drawable, string, id, and so on) becomes
     * the type key for the fields that follow.
     */
    static final Pattern CLASS = Pattern.compile("public static final class (\\w+) \\{");
    /**
     * Values must be decimal, as in = 2130837504;, which later appears in public.xml as
     * 0x7f020000.
     */
    static final Pattern FIELD = Pattern.compile("public static final int (\\w+) = (\\d+);", Pattern.UNICODE_CHARACTER_CLASS);
    /**
     * Group 1 is the tag and group 3 the name; groups 2 and 4 are the other attributes before and
     * after name, which collectValues searches for type=.
     */
    static final Pattern NAMED = Pattern.compile(
            "<(string|color|dimen|style|attr|declare-styleable|array|string-array|integer-array|bool|integer|item|plurals|drawable|fraction)\\b([^>]*?)\\bname=\"([^\"]+)\"([^>]*)>");
    static final Pattern TYPE = Pattern.compile("\\btype=\"(\\w+)\"");

    public static void main(String[] args) throws IOException {
        Map<String, Map<String, Long>> numbers = readR(Paths.get(args[0]));
        Path res = Paths.get(args[1]);
        Path out = Paths.get(args[2]);
        copy(res, out);
        // The first three arguments are required; the assets pair is copied only when both a
        // fourth and a fifth argument are given.
        if (args.length > 4) {
            copy(Paths.get(args[3]), Paths.get(args[4]));
        }
        // Created even when res has no values folder, because ids.xml and public.xml are always
        // written here.
        Path values = out.resolve("values");
        Files.createDirectories(values);

        // Insertion-ordered and free of duplicates, so a name defined in both values and values-zh
        // yields one public entry, in first-seen order.
        Set<String> defined = new LinkedHashSet<String>();
        // The source tree is walked, not the copy, so the generated ids.xml and public.xml are
        // never collected; a missing res leaves only the ids from R.java.
        if (Files.isDirectory(res)) {
            List<Path> files = new ArrayList<Path>();
            try (Stream<Path> walk = Files.walk(res)) {
                walk.filter(Files::isRegularFile).forEach(files::add);
            }
            for (Path file : files) {
                String dir = file.getParent().getFileName().toString();
                // Qualifiers are dropped: drawable-hdpi/icon.png gives type drawable, and
                // values-v21 counts as values.
                String type = dir.split("-")[0];
                if (type.equals("values")) {
                    collectValues(new String(Files.readAllBytes(file), StandardCharsets.UTF_8), defined);
                } else {
                    String name = file.getFileName().toString();
                    // btn.9.png loses .9.png and becomes btn; icon.png loses its last extension
                    // and becomes icon.
                    name = name.replaceAll("\\.9\\.png$", "").replaceAll("\\.[^.]+$", "");
                    defined.add(type + "/" + name);
                }
            }
        }
        // Every id field in R.java is declared, whether or not a layout defines it, so all of them
        // can be pinned below.
        Map<String, Long> ids = numbers.get("id");
        if (ids != null) {
            StringBuilder idXml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
            for (String id : ids.keySet()) {
                idXml.append("    <item type=\"id\" name=\"").append(id).append("\"/>\n");
                defined.add("id/" + id);
            }
            idXml.append("</resources>\n");
            Files.write(values.resolve("ids.xml"), idXml.toString().getBytes(StandardCharsets.UTF_8));
        }

        StringBuilder pub = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        for (String key : defined) {
            String type = key.substring(0, key.indexOf('/'));
            String name = key.substring(key.indexOf('/') + 1);
            Map<String, Long> ofType = numbers.get(type);
            // R.java field names use _ where resource names use ., so style Theme.Dark is looked
            // up as Theme_Dark, while public.xml keeps the dotted name.
            Long number = ofType == null ? null : ofType.get(name.replace('.', '_'));
            // A collected resource that R.java does not number is left out of public.xml and stays
            // unpinned.
            if (number != null) {
                pub.append("    <public type=\"").append(type).append("\" name=\"").append(name)
                        .append("\" id=\"0x").append(Long.toHexString(number)).append("\"/>\n");
            }
        }
        pub.append("</resources>\n");
        Files.write(values.resolve("public.xml"), pub.toString().getBytes(StandardCharsets.UTF_8));
    }

    static Map<String, Map<String, Long>> readR(Path r) throws IOException {
        // Insertion order follows R.java, which sets the order of ids in ids.xml.
        Map<String, Map<String, Long>> numbers = new LinkedHashMap<String, Map<String, Long>>();
        Map<String, Long> current = null;
        for (String line : Files.readAllLines(r, StandardCharsets.UTF_8)) {
            Matcher c = CLASS.matcher(line);
            if (c.find()) {
                current = new LinkedHashMap<String, Long>();
                numbers.put(c.group(1), current);
                continue;
            }
            Matcher f = FIELD.matcher(line);
            // Fields before the first class line have no map and are skipped; a class name seen
            // twice replaces its earlier map.
            if (f.find() && current != null) {
                current.put(f.group(1), Long.parseLong(f.group(2)));
            }
        }
        return numbers;
    }

    static void collectValues(String xml, Set<String> defined) {
        // Comments are removed first so commented-out definitions are not collected.
        xml = xml.replaceAll("(?s)<!--.*?-->", "");
        Matcher m = NAMED.matcher(xml);
        while (m.find()) {
            String tag = m.group(1);
            String name = m.group(3);
            String type;
            if (tag.equals("item")) {
                // type= may come before or after name=, so both attribute spans are searched; an
                // item with no type is skipped.
                Matcher t = TYPE.matcher(m.group(2) + m.group(4));
                if (!t.find()) {
                    continue; // an item of a style or an array
                }
                type = t.group(1);
            } else if (tag.equals("declare-styleable")) {
                // The styleable itself is not pinned; attr tags nested inside it still match on
                // later finds and count as attr.
                continue;
            } else if (tag.endsWith("-array")) {
                type = "array";
            } else {
                type = tag;
            }
            // android: attrs name existing platform attributes rather than ones this res defines.
            if (tag.equals("attr") && name.startsWith("android:")) {
                continue;
            }
            defined.add(type + "/" + name);
        }
    }

    static void copy(Path from, Path to) throws IOException {
        // to is created even when from is missing, so later steps can always write into it.
        Files.createDirectories(to);
        if (!Files.isDirectory(from)) {
            return;
        }
        List<Path> files = new ArrayList<Path>();
        try (Stream<Path> walk = Files.walk(from)) {
            // The walk includes from itself; relativizing it gives an empty path, which resolves
            // to to.
            walk.forEach(files::add);
        }
        for (Path file : files) {
            Path target = to.resolve(from.relativize(file).toString());
            if (Files.isDirectory(file)) {
                Files.createDirectories(target);
            } else {
                // REPLACE_EXISTING lets a rerun overwrite the output of an earlier build.
                Files.copy(file, target, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
