/*
 * Runs the Evaluator as a child JVM and checks its exit status and log lines in two cases: the
 * Python script at stubs/convex-hull-area.py, and a shell wrapper that runs that script and then
 * exits 3. It also calls Evaluator.streamer directly with in-memory streams to check three failure
 * messages. The child is started with the test's own java binary and class path.
 */
package com.peltevel.smallestpolygon

import java.io.{ByteArrayInputStream, ByteArrayOutputStream, File}
import java.nio.file.Files

import com.peltevel.util.ExpectedException
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

import scala.io.Source

class EvaluatorTest {
  private val stub = new File("stubs/convex-hull-area.py").getAbsolutePath

  // The Evaluator in a separate JVM, as the README starts it, its log lines on standard output.
  private def evaluator(program: String): Process =
    // The simple logger's default level is set to debug, and standard error is merged into
    // standard output, so every log line is read from one stream.
    new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
      "-Dorg.slf4j.simpleLogger.defaultLogLevel=debug", "com.peltevel.smallestpolygon.Evaluator", program)
      .redirectErrorStream(true).start()

  @Test def evaluatesTheStandIn(): Unit = {
    val process = evaluator(stub)
    val lines = Source.fromInputStream(process.getInputStream).getLines()
    assertTrue(lines.exists(_.contains("line received")))
    // Closing the child's standard input ends its input, once the first "line received" shows it
    // is running.
    process.getOutputStream.close()
    // The rest of the output is drained before waitFor, so the child cannot block on a full output
    // pipe.
    val rest = lines.toList
    assertEquals(0, process.waitFor())
    assertTrue(rest.exists(_.contains("evaluation successful")), rest.mkString("\n"))
  }

  @Test def nonZeroExitFails(): Unit = {
    val program = Files.createTempFile("exit-3", ".sh")
    // The script path is quoted, so a space in the absolute path still runs it; the Evaluator is
    // expected to report status 3 and exit with 1.
    Files.writeString(program, s"#!/bin/sh\n'$stub'\nexit 3\n")
    program.toFile.setExecutable(true)
    val process = evaluator(program.toString)
    process.getOutputStream.close()
    val output = new String(process.getInputStream.readAllBytes())
    assertEquals(1, process.waitFor())
    assertTrue(output.contains("program exited with a non-zero status: 3"), output)
  }

  /**
   * The answers become streamer's input and its output goes to a discarded buffer; the result is
   * the ExpectedException's message, and the test fails if nothing is thrown.
   */
  private def streamerFailure(answers: String): String =
    assertThrows(classOf[ExpectedException], () =>
      Evaluator.streamer(new ByteArrayOutputStream, new ByteArrayInputStream(answers.getBytes))).getMessage

  @Test def streamerErrorPaths(): Unit = {
    assertTrue(streamerFailure("-1\n").startsWith("areas differ - expected: "))
    assertEquals("standard input closed unexpectedly", streamerFailure(""))
    assertTrue(streamerFailure("x\n").startsWith("error writing to standard output: "))
  }
}
