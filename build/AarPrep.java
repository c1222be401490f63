/*
 * Prepares Android library archives so plain javac and unit tests can use them: each AAR in the
 * list is unpacked, its jars are merged into the class output, and its res and assets folders are
 * collected. One aapt run then builds a single resources apk, plus R classes for the app package
 * and for every library package that has resources. Before that run, library values files are
 * rewritten into syntax aapt v1 accepts. Last, a properties file points Robolectric at the
 * manifest, the apk and the package. The steps must run in this order, because aapt reads the
 * unpacked folders and the properties name the apk it writes.
 */
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Build step run by Maven (exec-maven-plugin, phase generate-sources) as a single-file Java
 * program: {@code java build/AarPrep.java <aar list> <framework-res.apk> [extra:packages]}, in the
 * project folder.
 *
 * <ol>
 *   <li>unzips every AAR named in the list (written by dependency:build-classpath) to
 *       target/aar/NAME/ and its classes.jar (+ libs/*.jar) into target/classes, which is on both
 *       javac's and surefire's class path;
 *   <li>runs aapt (v1) over src/main/res plus every AAR's res/ (and all assets/): resources apk
 *       target/app-res.apk and R.java for the app package and for every AAR package with res;
 *   <li>writes com/android/tools/test_config.properties, where Robolectric finds manifest + apk.
 * </ol>
 */
public class AarPrep {
  /**
   * Captures the value of the first package attribute, e.g. package="a.b" gives group 1 "a.b"; it
   * is used for the app manifest and for each library manifest.
   */
  private static final Pattern PACKAGE = Pattern.compile("\\bpackage=\"([^\"]+)\"");

  public static void main(String[] args) throws Exception {
    Path aarList = Path.of(args[0]);
    String frameworkRes = args[1];
    // Paths are made absolute, so neither the aapt command line nor the written properties depend
    // on the working folder.
    Path target = Path.of("target").toAbsolutePath();
    Path manifest = Path.of("src/main/AndroidManifest.xml").toAbsolutePath();
    // The app package names the main R class and is kept out of the library packages below; a
    // manifest without one stops the build.
    Matcher app = PACKAGE.matcher(Files.readString(manifest));
    if (!app.find()) {
      throw new IllegalStateException("no package=\"...\" in " + manifest);
    }
    String appPackage = app.group(1);
    Path apk = target.resolve("app-res.apk");
    Path rDir = target.resolve("generated-sources/r");
    Path classes = target.resolve("classes");

    List<String> resDirs = new ArrayList<>();
    List<String> assetDirs = new ArrayList<>();
    if (Files.isDirectory(Path.of("src/main/assets"))) {
      assetDirs.add(Path.of("src/main/assets").toAbsolutePath().toString());
    }
    Set<String> packages = new LinkedHashSet<>();
    // Insertion order is kept and duplicates drop, so a package given here and also found in a
    // library appears once in --extra-packages.
    if (args.length > 2) {
      packages.addAll(List.of(args[2].split(":"))); // more app packages that read R
    }
    // An empty list file means no AARs, and trimming first keeps a lone newline from becoming one
    // empty path; entries are split on the platform path separator, ':' on Unix and ';' on
    // Windows.
    String list = Files.readString(aarList).trim();
    for (String file : list.isEmpty() ? new String[0] : list.split(java.io.File.pathSeparator)) {
      Path aar = Path.of(file);
      // The folder is the archive name without .aar, e.g. foo.aar unpacks to target/aar/foo; two
      // archives with the same file name would share one folder.
      Path out = target.resolve("aar").resolve(aar.getFileName().toString().replaceFirst("\\.aar$", ""));
      unzip(aar, out);
      // Depth 2 reaches classes.jar at the top and jars one folder down, such as libs/x.jar; all
      // are merged into one classes folder, so a class found in several jars ends up as the copy
      // from the jar unpacked last.
      try (var jars = Files.walk(out, 2)) {
        for (Path jar : (Iterable<Path>) jars.filter(p -> p.toString().endsWith(".jar"))::iterator) {
          unzip(jar, classes); // classes.jar and libs/*.jar
        }
      }
      if (Files.isDirectory(out.resolve("assets"))) {
        assetDirs.add(out.resolve("assets").toString());
      }
      // Only libraries that carry resources get an R class, and their values files are rewritten
      // before aapt reads them.
      if (Files.isDirectory(out.resolve("res"))) {
        toAapt1Syntax(out.resolve("res"));
        resDirs.add(out.resolve("res").toString());
        Matcher m = PACKAGE.matcher(Files.readString(out.resolve("AndroidManifest.xml")));
        // A library sharing the app package needs no extra R, because that R is already generated
        // from the main manifest.
        if (m.find() && !m.group(1).equals(appPackage)) {
          packages.add(m.group(1));
        }
      }
    }

    // The R output root named by -J is created before aapt runs.
    Files.createDirectories(rDir);
    // -f overwrites an existing apk, -m places R.java files in package folders under the -J root,
    // and --auto-add-overlay lets later -S folders add resources the first one lacks.
    List<String> cmd = new ArrayList<>(List.of(
        "aapt", "package", "-f", "-m", "--auto-add-overlay",
        "-M", manifest.toString(), "-I", frameworkRes, "-J", rDir.toString(), "-F", apk.toString(),
        "-S", Path.of("src/main/res").toAbsolutePath().toString()));
    for (String assets : assetDirs) {
      cmd.addAll(List.of("-A", assets)); // Robolectric reads assets from the resources apk
    }
    for (String res : resDirs) {
      cmd.addAll(List.of("-S", res)); // first -S wins: app res overrides library res
    }
    // Joined with ':', e.g. lib.a:lib.b, so aapt writes one more R class for each listed package.
    if (!packages.isEmpty()) {
      cmd.addAll(List.of("--extra-packages", String.join(":", packages)));
    }
    // aapt output goes straight to this console; a nonzero exit code prints the full command and
    // ends the program with that same code, so no properties file is written.
    int rc = new ProcessBuilder(cmd).inheritIO().start().waitFor();
    if (rc != 0) {
      System.err.println("aapt failed (" + rc + "): " + String.join(" ", cmd));
      System.exit(rc);
    }

    // Written under test-classes, so the file is on the test class path as the resource
    // com/android/tools/test_config.properties.
    Path props = target.resolve("test-classes/com/android/tools/test_config.properties");
    Files.createDirectories(props.getParent());
    Files.writeString(props,
        "android_merged_manifest=" + manifest + "\n"
            + "android_resource_apk=" + apk + "\n"
            + "android_custom_package=" + appPackage + "\n");
    System.out.println("AarPrep: " + resDirs.size() + " AARs with res, R for " + appPackage
        + " + " + packages.size() + " library packages");
  }

  /** aapt2 accepts {@code <id name="x"/>} in values; aapt v1 wants {@code <item type="id" name="x"/>}. */
  private static void toAapt1Syntax(Path res) throws IOException {
    // Walks every file under res and keeps .xml files whose parent folder name starts with values,
    // such as values or values-night.
    try (var files = Files.walk(res)) {
      for (Path f : (Iterable<Path>) files.filter(p -> p.getParent().getFileName().toString().startsWith("values")
          && p.toString().endsWith(".xml"))::iterator) {
        String xml = Files.readString(f);
        // For example <id name="x"/> becomes <item type="id" name="x"/>; requiring whitespace
        // after <id leaves tags such as <identifier alone, and the output holds no such match, so
        // a second run changes nothing.
        String fixed = xml.replaceAll("<id(\\s)", "<item type=\"id\"$1").replace("</id>", "</item>");
        // Files without a match are not rewritten, so they keep their extracted timestamps.
        if (!fixed.equals(xml)) {
          Files.writeString(f, fixed);
        }
      }
    }
  }

  /**
   * Copies every file entry of a zip into dest and replaces files already there; directory entries
   * are not needed, because parent folders are created per file.
   */
  private static void unzip(Path zip, Path dest) throws IOException {
    try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
      for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
        String name = e.getName();
        // module-info.class and the multi-release classes under META-INF/versions are left out, so
        // only base classes land in the shared classes folder.
        if (e.isDirectory() || name.endsWith("module-info.class") || name.startsWith("META-INF/versions/")) {
          continue;
        }
        // An entry whose normalized path leaves dest, e.g. ../x, stops the whole unpack with an
        // IOException.
        Path p = dest.resolve(name).normalize();
        if (!p.startsWith(dest)) {
          throw new IOException("bad zip entry " + name + " in " + zip);
        }
        Files.createDirectories(p.getParent());
        // Files.copy reads the current entry from the zip stream up to that entry's end, then the
        // loop moves to the next entry.
        Files.copy(in, p, StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }
}
