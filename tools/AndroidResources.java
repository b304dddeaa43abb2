/*
 * Prepares an Android library and resource build without the Android Gradle plugin, in a fixed
 * order inside main: AAR archives are unpacked and their jars merged into the class output
 * directories, resource directories are copied and rewritten so aapt v1 accepts them, newer
 * framework resources they reference are compiled into a supplementary package, and aapt then
 * writes R.java sources and a resource apk. A fingerprint of input paths, sizes and modification
 * times is stored both in the output dir and under the classes dir, and a run is skipped only when
 * both copies match and the outputs exist. Every aapt invocation goes through run, and fail ends
 * the JVM with status 1.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * The Android part of a Maven-only build, run by exec-maven-plugin in generate-sources with
 * {@code java tools/AndroidResources.java ...} (JDK single-file source launch, no extra deps).
 *
 * <ol>
 *   <li>unpacks every .aar that maven-dependency-plugin copied, and extracts its classes.jar
 *       (and libs/*.jar) into target/classes (test-scope AARs: target/test-classes), where
 *       kotlinc, javac and surefire all look;
 *   <li>copies src/main/res and every AAR's res/ into target/aapt/res, rewriting the few
 *       aapt2-only constructs that Debian's aapt (v1, Android 10) rejects;
 *   <li>builds a small "android" package holding the public framework resources newer than
 *       Debian's framework-res.apk (API 29) that those res/ files use (android:lStar,
 *       @android:color/system_*), with their real ids read from android-all's android.R;
 *   <li>runs aapt: R.java for the app and for every library package with resources, and a
 *       resource apk (resources.arsc + binary manifest + assets) for Robolectric.
 * </ol>
 *
 * <p>Arguments: srcMain aarDir testAarDir classesDir testClassesDir androidAllJar rJavaDir outDir
 * [extraPackages: more R packages of the app's own resources, colon-separated]
 */
public class AndroidResources {
    /**
     * Read once at class load; ANDROID_FRAMEWORK_RES overrides the default path, which main checks
     * for before touching any output and passes to every aapt package call with -I.
     */
    static final String FRAMEWORK_RES = System.getenv().getOrDefault(
            "ANDROID_FRAMEWORK_RES", "/usr/share/android-framework-res/framework-res.apk");
    /**
     * A bare name such as the default is looked up on PATH by ProcessBuilder when run starts it.
     */
    static final String AAPT = System.getenv().getOrDefault("AAPT", "aapt");

    /** Formats of framework attrs newer than API 29 (aapt needs one to compile a value). */
    static final Map<String, String> ATTR_FORMATS = Map.of("lStar", "float");
    /**
     * Used for any newer attr not listed in ATTR_FORMATS, so the supplement's declaration accepts
     * nearly every kind of value a library may give it.
     */
    static final String DEFAULT_ATTR_FORMAT = "reference|color|dimension|boolean|integer|float|fraction|string";

    /**
     * Steps 1 to 4 depend on each other: macros come from the unpacked AARs, the supplement from
     * the rewritten dirs, and the aapt command from both.
     */
    public static void main(String[] args) throws Exception {
        // Eight fixed paths plus an optional ninth colon-separated package list; any other count
        // throws before anything is read.
        if (args.length != 8 && args.length != 9) {
            throw new IllegalArgumentException(
                    "usage: srcMain aarDir testAarDir classesDir testClassesDir androidAllJar rJavaDir outDir [extraPackages]");
        }
        Path srcMain = Paths.get(args[0]);
        Path aarDir = Paths.get(args[1]);
        Path testAarDir = Paths.get(args[2]);
        Path classes = Paths.get(args[3]);
        Path testClasses = Paths.get(args[4]);
        Path androidAll = Paths.get(args[5]);
        Path rDir = Paths.get(args[6]);
        Path out = Paths.get(args[7]);
        // fail exits the JVM, so a missing framework apk stops the build before any output is
        // deleted.
        if (!Files.isRegularFile(Paths.get(FRAMEWORK_RES))) {
            fail(FRAMEWORK_RES + " not found: apt-get install -y aapt android-framework-res");
        }

        // up to date? (a clean checkout or `mvn clean` always runs everything)
        String fingerprint = fingerprint(List.of(aarDir, testAarDir, srcMain.resolve("res"), srcMain.resolve("assets"),
                srcMain.resolve("AndroidManifest.xml"), srcMain.resolve("../../tools").normalize()), androidAll);
        // This copy lives in out and is removed with it by deleteTree below.
        Path stamp = out.resolve("inputs.fingerprint");
        // If target/classes is cleaned, the merged AAR classes vanish while out may survive; this
        // second stamp makes that case rerun the extraction.
        Path classesStamp = classes.resolve("META-INF/aar-classes.fingerprint"); // gone if target/classes is
        // All four checks must pass; a missing apk or R dir forces a full run even when both
        // stamps match.
        if (Files.isRegularFile(stamp) && Files.readString(stamp).equals(fingerprint)
                && Files.isRegularFile(classesStamp) && Files.readString(classesStamp).equals(fingerprint)
                && Files.isRegularFile(out.resolve("resources.ap_")) && Files.isDirectory(rDir)) {
            System.out.println("AndroidResources: inputs unchanged, nothing to do");
            return;
        }

        // Clearing out and rDir keeps files from removed AARs or deleted resources from lingering;
        // the classes dirs are not cleared, and extracted entries overwrite what is there.
        deleteTree(out);
        deleteTree(rDir);
        Files.createDirectories(rDir);

        // 1. AARs
        List<Path> libs = new ArrayList<>();
        // list returns paths sorted by name, so libs, and with it the -S order and overlay
        // precedence, is the same on every run.
        for (Path aar : list(aarDir, ".aar")) {
            // For example foo-1.0.aar unpacks into out/aars/foo-1.0.
            Path dir = out.resolve("aars").resolve(stripExt(aar));
            // Main AARs keep their resources, assets, symbol file and manifest, which later steps
            // read; everything else in the archive is skipped.
            unzip(aar, dir, n -> n.equals("classes.jar") || n.startsWith("libs/") || n.startsWith("res/")
                    || n.startsWith("assets/") || n.equals("R.txt") || n.equals("AndroidManifest.xml"));
            extractJars(dir, classes);
            libs.add(dir);
        }
        for (Path aar : list(testAarDir, ".aar")) {
            Path dir = out.resolve("test-aars").resolve(stripExt(aar));
            // Test AARs contribute classes only; their resources are never packaged.
            unzip(aar, dir, n -> n.equals("classes.jar") || n.startsWith("libs/"));
            extractJars(dir, testClasses);
        }

        // 2. res/ dirs, the app's first (the first -S wins on a clash), rewritten for aapt v1
        List<Path> resDirs = new ArrayList<>();
        // The app's own res goes first so that it takes precedence over every library on a name
        // clash.
        resDirs.add(srcMain.resolve("res"));
        for (Path lib : libs) {
            Path res = lib.resolve("res");
            // A res dir with no entries is skipped; the empty suffix makes list match every entry.
            if (Files.isDirectory(res) && !list(res, "").isEmpty()) resDirs.add(res);
        }
        // Macros are gathered from all dirs before any file is rewritten, so a file can use a
        // macro defined in another library.
        Map<String, String> macros = collectMacros(resDirs);
        List<Path> rewritten = new ArrayList<>();
        int i = 0;
        for (Path res : resDirs) {
            // The app dir is named "app"; a library dir keeps its unpacked AAR name.
            String name = res.getParent().equals(srcMain) ? "app" : res.getParent().getFileName().toString();
            // The two-digit index keeps dirs distinct even if two names match and records the
            // precedence order, e.g. 00-app, 01-foo-1.0.
            Path dst = out.resolve("res").resolve(String.format("%02d-%s", i++, name));
            rewriteRes(res, dst, macros);
            rewritten.add(dst);
        }

        // 3. framework resources that Debian's framework-res.apk (API 29) lacks
        Path supplement = buildFrameworkSupplement(rewritten, androidAll, out.resolve("framework-supplement"));

        // 4. aapt
        Set<String> packages = new TreeSet<>();
        // The optional ninth argument adds more packages that should also get an R class for the
        // app's resources.
        if (args.length == 9) packages.addAll(List.of(args[8].split(":")));
        for (Path lib : libs) {
            Path rTxt = lib.resolve("R.txt");
            // Only libraries with a non-empty R.txt get their manifest package added, so a library
            // without resources gets no R class.
            if (Files.isRegularFile(rTxt) && Files.size(rTxt) > 0) packages.add(manifestPackage(lib.resolve("AndroidManifest.xml")));
        }
        List<String> cmd = new ArrayList<>(List.of(AAPT, "package", "-f", "-m",
                "-M", srcMain.resolve("AndroidManifest.xml").toString()));
        // The supplement is listed before framework-res so its newer entries are found by aapt.
        if (supplement != null) cmd.addAll(List.of("-I", supplement.toString())); // must come before framework-res
        cmd.addAll(List.of("-I", FRAMEWORK_RES));
        // Every dir after the first is treated by aapt as an overlay of the earlier ones.
        for (Path res : rewritten) cmd.addAll(List.of("-S", res.toString()));
        if (Files.isDirectory(srcMain.resolve("assets"))) cmd.addAll(List.of("-A", srcMain.resolve("assets").toString()));
        for (Path lib : libs) if (Files.isDirectory(lib.resolve("assets"))) cmd.addAll(List.of("-A", lib.resolve("assets").toString()));
        // --auto-add-overlay lets the overlay dirs add resources that the app's own res never
        // declared.
        cmd.addAll(List.of("--auto-add-overlay",
                "-J", rDir.toString(),
                "-F", out.resolve("resources.ap_").toString(),
                "--output-text-symbols", out.toString()));
        // --extra-packages makes aapt write one more R.java, with the same ids, under each listed
        // package.
        if (!packages.isEmpty()) cmd.addAll(List.of("--extra-packages", String.join(":", packages)));
        run(cmd);
        // The manifest is copied next to resources.ap_ so both sit together in out.
        Files.copy(srcMain.resolve("AndroidManifest.xml"), out.resolve("AndroidManifest.xml"), StandardCopyOption.REPLACE_EXISTING);

        // javadoc is ~80% of aapt's R.java files (tens of MB with material): drop it
        try (Stream<Path> s = Files.walk(rDir)) {
            // Each generated R.java is rewritten in place.
            for (Path p : s.filter(f -> f.toString().endsWith(".java")).collect(Collectors.toList())) {
                // The non-greedy DOTALL pattern removes each comment block on its own; the second
                // pass then collapses the blank lines left behind.
                String java = Files.readString(p).replaceAll("(?s)/\\*.*?\\*/", "").replaceAll("\\n\\s*\\n", "\n");
                Files.writeString(p, java);
            }
        }
        // Stamps are written only after aapt succeeded; a run that failed earlier leaves no stamp,
        // so the next build starts over.
        Files.writeString(stamp, fingerprint);
        Files.createDirectories(classesStamp.getParent());
        Files.writeString(classesStamp, fingerprint);
        System.out.printf("AndroidResources: %d AARs, %d res dirs, R for app + %d library packages, %s%n",
                libs.size(), rewritten.size(), packages.size(), out.resolve("resources.ap_"));
    }

    // ---- res rewriting --------------------------------------------------------------------

    static final Pattern MACRO = Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>(.*?)</macro>", Pattern.DOTALL);
    /**
     * Names may contain dots and underscores, the same characters MACRO_REF replaces in
     * expandMacros.
     */
    static final Pattern MACRO_REF = Pattern.compile("@macro/([A-Za-z0-9_.]+)");
    /**
     * Non-greedy, so each declare-styleable block is matched separately.
     */
    static final Pattern STYLEABLE = Pattern.compile("<declare-styleable\\b.*?</declare-styleable>", Pattern.DOTALL);
    /**
     * Only self-closing attr elements match; an attr with enum or flag children is never touched
     * by dedupeStyleableAttrs.
     */
    static final Pattern EMPTY_ATTR = Pattern.compile("<attr\\s[^>]*?name=\"([^\"]+)\"[^>]*/>");

    /**
     * Collects macro name to body from values files of every dir; a later dir's definition of the
     * same name replaces an earlier one in the map.
     */
    static Map<String, String> collectMacros(List<Path> resDirs) throws IOException {
        Map<String, String> macros = new LinkedHashMap<>();
        for (Path res : resDirs) {
            for (Path f : xmlFiles(res)) {
                if (!isValuesDir(f)) continue;
                Matcher m = MACRO.matcher(Files.readString(f));
                while (m.find()) macros.put(m.group(1), m.group(2).trim());
            }
        }
        // The map may be empty, in which case expandMacros only fails if a file still references a
        // macro.
        return macros;
    }

    /**
     * Mirrors src into dst file by file: non-XML files are copied unchanged, values XML gets the
     * aapt2-only constructs translated, and other XML gets its id references turned into
     * declarations.
     */
    static void rewriteRes(Path src, Path dst, Map<String, String> macros) throws IOException {
        try (Stream<Path> s = Files.walk(src)) {
            for (Path f : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
                // The path relative to src is re-created under dst, so res/layout/a.xml lands at
                // dst/layout/a.xml.
                Path target = dst.resolve(src.relativize(f).toString());
                Files.createDirectories(target.getParent());
                if (!f.toString().endsWith(".xml")) {
                    // No REPLACE_EXISTING is needed because main deleted out, and with it dst,
                    // before this runs.
                    Files.copy(f, target);
                    continue;
                }
                String xml = Files.readString(f);
                // Macros are expanded in every XML file, not only in values files.
                xml = expandMacros(xml, macros);
                if (isValuesDir(f)) {
                    // aapt2-only: <macro> (expanded above), <id name=".."/>, fractions in <dimen>
                    xml = MACRO.matcher(xml).replaceAll("");
                    // For example <id name="x"/> becomes <item type="id" name="x"/>.
                    xml = xml.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
                    // For example <dimen name="w">50%p</dimen> becomes an item of type dimen with
                    // format fraction holding 50%p.
                    xml = xml.replaceAll("<dimen\\s+name=\"([^\"]+)\"\\s*>\\s*(-?[0-9.]+%p?)\\s*</dimen>",
                            "<item name=\"$1\" type=\"dimen\" format=\"fraction\">$2</item>");
                    // a framework attr may not get a format (aapt v1: "has already been defined")
                    xml = xml.replaceAll("<attr\\s+format=\"[^\"]*\"\\s+name=\"(android:[^\"]+)\"", "<attr name=\"$1\"");
                    xml = xml.replaceAll("<attr\\s+name=\"(android:[^\"]+)\"\\s+format=\"[^\"]*\"", "<attr name=\"$1\"");
                    // Runs after the format stripping, so duplicates are compared on the rewritten
                    // attr elements.
                    xml = dedupeStyleableAttrs(xml);
                } else {
                    // aapt v1 can't resolve a forward @id/x reference; @+id/x declares it instead
                    xml = xml.replace("\"@id/", "\"@+id/");
                }
                // Written as a string, so the file's encoding becomes the platform default used by
                // Files.writeString.
                Files.writeString(target, xml);
            }
        }
    }

    static String expandMacros(String xml, Map<String, String> macros) {
        // Up to ten passes expand macros that refer to other macros; after ten passes any
        // remaining @macro/ text is left as is.
        for (int depth = 0; depth < 10 && xml.contains("@macro/"); depth++) {
            xml = MACRO_REF.matcher(xml).replaceAll(m -> {
                String v = macros.get(m.group(1));
                // An unknown macro throws out of main, ending the build with a stack trace rather
                // than through fail.
                if (v == null) throw new IllegalStateException("undefined macro " + m.group());
                // Quoting keeps any $ or backslash in a macro body literal instead of being read
                // as a group reference.
                return Matcher.quoteReplacement(v);
            });
        }
        return xml;
    }

    /** aapt v1 rejects an attr listed twice in one declare-styleable (constraintlayout does it). */
    static String dedupeStyleableAttrs(String xml) {
        // Each styleable block is processed alone, so an attr repeated in two different blocks
        // stays in both.
        return STYLEABLE.matcher(xml).replaceAll(block -> {
            Set<String> seen = new TreeSet<>();
            Matcher m = EMPTY_ATTR.matcher(block.group());
            StringBuilder sb = new StringBuilder();
            while (m.find()) m.appendReplacement(sb, seen.add(m.group(1)) ? Matcher.quoteReplacement(m.group()) : "");
            m.appendTail(sb);
            // Quoted again because the outer replaceAll would otherwise read $ and backslashes in
            // the rebuilt block.
            return Matcher.quoteReplacement(sb.toString());
        });
    }

    // ---- framework supplement -----------------------------------------------------------------

    static final Pattern ANDROID_REF = Pattern.compile(
            "name=\"android:([A-Za-z0-9_]+)\"|\\sandroid:([A-Za-z0-9_]+)\\s*=|\\?android:(?:attr/)?([A-Za-z0-9_]+)"
                    + "|@\\+?android:([a-z]+)/([A-Za-z0-9_.]+)");

    /**
     * Returns null when every framework reference is already in framework-res.apk; otherwise the
     * path of a compiled apk that declares the missing ones with their android-all ids.
     */
    static Path buildFrameworkSupplement(List<Path> resDirs, Path androidAll, Path dir) throws Exception {
        Set<String> known = new TreeSet<>();
        // Each resource aapt lists as "spec resource 0x… android:type/name" yields the key
        // type/name.
        Pattern spec = Pattern.compile("spec resource 0x[0-9a-f]+ android:([a-z]+/[A-Za-z0-9_.]+)");
        Matcher sm = spec.matcher(run(List.of(AAPT, "dump", "resources", FRAMEWORK_RES)));
        while (sm.find()) known.add(sm.group(1));

        Set<String> missing = new TreeSet<>();
        for (Path res : resDirs) {
            for (Path f : xmlFiles(res)) {
                Matcher m = ANDROID_REF.matcher(Files.readString(f));
                while (m.find()) {
                    // Groups 4 and 5 give a typed reference such as @android:color/x → color/x;
                    // the other three forms name an attr, e.g. ?android:attr/lStar → attr/lStar.
                    String key = m.group(4) != null ? m.group(4) + "/" + m.group(5)
                            : "attr/" + (m.group(1) != null ? m.group(1) : m.group(2) != null ? m.group(2) : m.group(3));
                    // id keys are excluded even when unknown to framework-res.apk.
                    if (!known.contains(key) && !key.startsWith("id/")) missing.add(key);
                }
            }
        }
        // With nothing missing no apk is built, and main leaves the -I for it out of the aapt
        // command.
        if (missing.isEmpty()) return null;

        StringBuilder pub = new StringBuilder("<resources>\n");
        StringBuilder defs = new StringBuilder("<resources>\n");
        // A null parent means only android-all's classes are visible, not the tool's own
        // classpath.
        try (URLClassLoader cl = new URLClassLoader(new URL[] {androidAll.toUri().toURL()}, null)) {
            for (String key : missing) {
                String type = key.substring(0, key.indexOf('/'));
                String name = key.substring(key.indexOf('/') + 1);
                // A key that android-all does not declare as a public static int is reported and
                // left out; aapt will then fail on the reference.
                Integer id = publicId(cl, type, name);
                if (id == null) {
                    System.err.println("AndroidResources: android:" + key + " is neither in "
                            + FRAMEWORK_RES + " nor public in android-all; aapt will reject it");
                    continue;
                }
                // The id is written as eight hex digits, the form public.xml expects.
                pub.append(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>%n", type, name, id));
                // Each type gets a fixed placeholder value in a form aapt accepts for that type;
                // any other type becomes an item holding @null.
                switch (type) {
                    case "attr":
                        defs.append(String.format("  <attr name=\"%s\" format=\"%s\"/>%n", name,
                                ATTR_FORMATS.getOrDefault(name, DEFAULT_ATTR_FORMAT)));
                        break;
                    case "color": defs.append(String.format("  <color name=\"%s\">#ff000000</color>%n", name)); break;
                    case "dimen": defs.append(String.format("  <dimen name=\"%s\">0dp</dimen>%n", name)); break;
                    case "string": defs.append(String.format("  <string name=\"%s\">%s</string>%n", name, name)); break;
                    case "integer": defs.append(String.format("  <integer name=\"%s\">0</integer>%n", name)); break;
                    case "bool": defs.append(String.format("  <bool name=\"%s\">false</bool>%n", name)); break;
                    case "style": defs.append(String.format("  <style name=\"%s\"/>%n", name)); break;
                    case "drawable": defs.append(String.format("  <drawable name=\"%s\">#00000000</drawable>%n", name)); break;
                    default: defs.append(String.format("  <item type=\"%s\" name=\"%s\">@null</item>%n", type, name));
                }
            }
        }
        pub.append("</resources>\n");
        defs.append("</resources>\n");
        Files.createDirectories(dir.resolve("res/values"));
        Files.writeString(dir.resolve("AndroidManifest.xml"),
                "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"android\"/>\n");
        Files.writeString(dir.resolve("res/values/public.xml"), pub.toString());
        Files.writeString(dir.resolve("res/values/values.xml"), defs.toString());
        Path apk = dir.resolve("framework-supplement.apk");
        // -x: package id 0x01, like the framework; public.xml pins android-all's real ids
        run(List.of(AAPT, "package", "-f", "-x", "-M", dir.resolve("AndroidManifest.xml").toString(),
                "-S", dir.resolve("res").toString(), "-F", apk.toString()));
        // Reports the count and at most three example keys from the sorted set.
        System.out.printf("AndroidResources: %d framework resources newer than framework-res.apk (e.g. %s) taken from android-all%n",
                missing.size(), missing.stream().limit(3).collect(Collectors.joining(", ")));
        return apk;
    }

    /**
     * Looks up the field in the nested android.R class for the type, e.g. attr name lStar in
     * android.R$attr; a dotted name such as Theme.X is looked up as Theme_X.
     */
    static Integer publicId(ClassLoader cl, String type, String name) {
        try {
            Class<?> r = Class.forName("android.R$" + type, false, cl);
            Field f = r.getField(name.replace('.', '_'));
            // Anything other than a static int field yields null, as does a missing class or
            // field.
            if (Modifier.isStatic(f.getModifiers()) && f.getType() == int.class) return f.getInt(null);
        } catch (ReflectiveOperationException e) {
            // not public
        }
        return null;
    }

    // ---- helpers ----------------------------------------------------------------------------

    /** Paths, sizes and mtimes of every input file. */
    static String fingerprint(List<Path> roots, Path androidAll) throws IOException {
        // android-all is recorded by path only, so replacing that jar at the same path does not
        // change the fingerprint.
        StringBuilder sb = new StringBuilder(androidAll.toString()).append('\n');
        for (Path root : roots) {
            // Missing inputs such as an absent assets dir are skipped instead of failing.
            if (!Files.exists(root)) continue;
            try (Stream<Path> s = Files.walk(root)) {
                // Sorting makes the string independent of directory listing order, so equal inputs
                // give equal fingerprints.
                for (Path f : s.filter(Files::isRegularFile).sorted().collect(Collectors.toList())) {
                    sb.append(f).append(' ').append(Files.size(f)).append(' ')
                            .append(Files.getLastModifiedTime(f).toMillis()).append('\n');
                }
            }
        }
        return sb.toString();
    }

    static String manifestPackage(Path manifest) throws IOException {
        // The leading whitespace keeps the pattern from matching an attribute whose name merely
        // ends in package.
        Matcher m = Pattern.compile("\\spackage=\"([^\"]+)\"").matcher(Files.readString(manifest));
        if (!m.find()) throw new IllegalStateException("no package in " + manifest);
        return m.group(1);
    }

    /**
     * Merges classes.jar and every jar under libs/ of one unpacked AAR into dest.
     */
    static void extractJars(Path aarDir, Path dest) throws IOException {
        List<Path> jars = new ArrayList<>();
        if (Files.isRegularFile(aarDir.resolve("classes.jar"))) jars.add(aarDir.resolve("classes.jar"));
        jars.addAll(list(aarDir.resolve("libs"), ".jar"));
        for (Path jar : jars) {
            // All jars land in one directory, so each jar's manifest, module descriptor and
            // signature files are left out.
            unzip(jar, dest, n -> !n.equals("META-INF/MANIFEST.MF") && !n.endsWith("module-info.class")
                    && !n.matches("META-INF/[^/]+\\.(SF|RSA|DSA|EC)"));
        }
    }

    /**
     * Used as the lambda type for the entry filters passed to unzip.
     */
    interface NameFilter { boolean accept(String name); }

    /**
     * Extracts the accepted file entries of zip under dest, creating parent dirs and overwriting
     * existing files.
     */
    static void unzip(Path zip, Path dest, NameFilter filter) throws IOException {
        try (ZipFile zf = new ZipFile(zip.toFile())) {
            Enumeration<? extends ZipEntry> entries = zf.entries();
            while (entries.hasMoreElements()) {
                ZipEntry e = entries.nextElement();
                if (e.isDirectory() || !filter.accept(e.getName())) continue;
                // An entry name that normalizes outside dest, such as ../x, makes unzip throw
                // instead of writing.
                Path target = dest.resolve(e.getName()).normalize();
                if (!target.startsWith(dest)) throw new IOException("bad entry " + e.getName() + " in " + zip);
                Files.createDirectories(target.getParent());
                try (InputStream in = zf.getInputStream(e)) {
                    // Because of REPLACE_EXISTING, a later jar overwrites a same-named file from
                    // an earlier one.
                    Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    /**
     * Returns the direct children of dir whose names end in suffix, sorted; a missing dir gives an
     * empty list.
     */
    static List<Path> list(Path dir, String suffix) throws IOException {
        if (!Files.isDirectory(dir)) return List.of();
        try (Stream<Path> s = Files.list(dir)) {
            return s.filter(p -> p.getFileName().toString().endsWith(suffix)).sorted().collect(Collectors.toList());
        }
    }

    static List<Path> xmlFiles(Path res) throws IOException {
        try (Stream<Path> s = Files.walk(res)) {
            // Walks the whole tree and returns only regular .xml files, sorted for a stable order.
            return s.filter(p -> p.toString().endsWith(".xml") && Files.isRegularFile(p)).sorted().collect(Collectors.toList());
        }
    }

    static boolean isValuesDir(Path file) {
        String dir = file.getParent().getFileName().toString();
        // Matches values and any qualified variant such as values-night or values-v21.
        return dir.equals("values") || dir.startsWith("values-");
    }

    static String stripExt(Path p) {
        String n = p.getFileName().toString();
        // Callers pass only .aar names from list, so a dot is always present; foo-1.0.aar gives
        // foo-1.0.
        return n.substring(0, n.lastIndexOf('.'));
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            // Paths are deleted in reverse sorted order, so a directory's contents go before the
            // directory itself.
            for (Path f : s.sorted((a, b) -> b.compareTo(a)).collect(Collectors.toList())) Files.delete(f);
        }
    }

    /** Runs a command, returns its stdout; prints its stderr except aapt's known-harmless noise. */
    static String run(List<String> cmd) throws IOException, InterruptedException {
        Process p = new ProcessBuilder(cmd).start();
        ByteArrayOutputStream stdout = new ByteArrayOutputStream();
        // stdout is drained on its own thread while stderr is read here, so neither pipe can fill
        // up and stall the child.
        Thread t = new Thread(() -> {
            try (InputStream in = p.getInputStream()) {
                in.transferTo(stdout);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
        t.start();
        String err = new String(p.getErrorStream().readAllBytes(), StandardCharsets.UTF_8);
        int rc = p.waitFor();
        // Joining after waitFor ensures stdout has been copied in full before it is decoded.
        t.join();
        String out = stdout.toString(StandardCharsets.UTF_8);
        for (String line : err.split("\n")) {
            // the supplement package shares id 0x01 with framework-res: lookups walk both, and say so
            if (line.isBlank() || line.contains("is beyond type entryCount")
                    || line.contains("entry count inconsistent")) continue;
            System.err.println(line);
        }
        // On a non-zero exit the captured stdout is printed before fail ends the JVM.
        if (rc != 0) {
            System.err.println(out);
            fail("command failed (" + rc + "): " + String.join(" ", cmd));
        }
        return out;
    }

    /**
     * Exits with status 1, so no later step runs and no stamp is written.
     */
    static void fail(String msg) {
        System.err.println("AndroidResources: " + msg);
        System.exit(1);
    }
}
