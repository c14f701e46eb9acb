/*
 * Starts CrapiCSharp as a child JVM with the test's own class path and checks the files it writes
 * under a temporary home. One test sets GEK_APP_HOME and expects exactly five C# files with
 * specific declarations. The other leaves it unset and expects a nonzero exit, an error message
 * and no file written. The child's working folder is the same temporary folder, so any stray
 * relative write is counted as well.
 */
package fr.m2m.capture.autogen.crapi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the program as the README starts it: a child java process with its own environment.
 */
class CrapiCSharpTest {

  @TempDir
  Path home;

  /**
   * The variable is removed first so that a value inherited from the test runner's environment
   * cannot leak into the case without a home.
   */
  private Process start(boolean withHome) throws Exception {
    ProcessBuilder builder = new ProcessBuilder(
        System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
        "-cp", System.getProperty("java.class.path"), CrapiCSharp.class.getName());
    // Run inside the temporary folder, so that a write to a relative path would be seen there too.
    builder.directory(home.toFile()).environment().remove("GEK_APP_HOME");
    if (withHome)
      builder.environment().put("GEK_APP_HOME", home.toString());
    // Merging stderr into stdout lets one read capture all output and keeps the child from
    // blocking on an unread error pipe.
    return builder.redirectErrorStream(true).start();
  }

  /**
   * Walks the whole tree, so files inside nested package folders are counted.
   */
  private static List<Path> files(Path dir) throws Exception {
    List<Path> result = new ArrayList<>();
    try (Stream<Path> walk = Files.walk(dir)) {
      walk.filter(Files::isRegularFile).forEach(result::add);
    }
    return result;
  }

  @Test
  void writesTheWrapperOfTheReviewApiUnderGekAppHome() throws Exception {
    Process process = start(true);
    // All output is read before waitFor, so a child that fills its pipe cannot stall the test.
    String output = new String(process.getInputStream().readAllBytes());
    assertEquals(0, process.waitFor(), output);

    Path api = home.resolve("CRAPI#/CaptureReviewAPI/fr/m2m/capture/review");
    Path impl = home.resolve("CRAPI#/CaptureReview/fr/m2m/capture/review");
    // Three files sit under the API root and two under the implementation root, all read below.
    assertEquals(5, files(home).size(), files(home).toString());

    String apiInterface = Files.readString(api.resolve("ICaptureReviewAPI.cs"));
    assertTrue(apiInterface.contains("public interface ICaptureReviewAPI : ICaptureJniObj, IDisposable"), apiInterface);
    assertTrue(apiInterface.contains("void Close();"), apiInterface);

    String apiImpl = Files.readString(impl.resolve("CaptureReviewAPI.cs"));
    assertTrue(apiImpl.contains("public class CaptureReviewAPI : CaptureJniObj,ICaptureReviewAPI"), apiImpl);
    assertTrue(apiImpl.contains("public override void Dispose()\n\t\t{\n\t\t\tClose();"), apiImpl);

    assertTrue(Files.readString(api.resolve("helper/CaptureReviewHelper.cs")).contains("class CaptureReviewHelper"));
    assertTrue(Files.readString(api.resolve("CaptureJniHelperOverride.cs")).contains("class CaptureJniHelperOverride : CaptureJniHelper"));
    String provider = Files.readString(impl.resolve("CaptureReviewAPIProvider.cs"));
    assertTrue(provider.contains("class CaptureReviewAPIProvider : IDisposable"), provider);
    assertTrue(provider.contains("new CaptureReviewAPI(jClassApi, JObject)"), provider);
  }

  @Test
  void stopsBeforeWritingWithoutGekAppHome() throws Exception {
    Process process = start(false);
    String output = new String(process.getInputStream().readAllBytes());
    assertNotEquals(0, process.waitFor());
    assertTrue(output.contains("GEK_APP_HOME has to be defined"), output);
    assertEquals(0, files(home).size());
  }
}
