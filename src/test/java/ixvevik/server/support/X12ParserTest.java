/*
 * Runs X12Parser.main as the create996 command line, which wraps a payload file in a 996
 * interchange, then reads the result back with EDIParser.getParser. The tests check the qualifiers
 * and ids given by -lq, -li, -rq and -ri, the fixed control number, the byte-exact payload, the
 * segment count and that the interchange date falls within a day of now. A last test checks that
 * an over-long id prints the usage text and writes no output.
 */
package ixvevik.server.support;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Random;

import org.junit.Test;

/** S32: create996 wraps a file in an X12 996 interchange that the server's parser unwraps again. */
public class X12ParserTest {
	@Test
	public void create996FromTheCommandLineIsReadBackAsAdhocFile() throws Exception {
		File dir = Files.createTempDirectory("x12").toFile();
		byte[] data = new byte[100000];
		// Seed 7 makes the 100000 random bytes repeatable. Random data covers every byte value, so
		// any alteration during the round trip shows.
		new Random(7).nextBytes(data);
		File in = new File(dir, "payload.bin"), out = new File(dir, "payload.996");
		Files.write(in.toPath(), data);
		X12Parser.main(new String[] {"-if" + in, "-of" + out, "-riREMOTEID", "-rqZZ", "-liLOCALID", "-lq01"});

		EDIParser parser = EDIParser.getParser(out.getPath());
		assertTrue(parser instanceof X12Parser);
		assertTrue(parser.isAdHoc());
		assertEquals("payload.bin", parser.getFileName());
		assertEquals("01", parser.getSenderIDQualifier());
		assertEquals("LOCALID", parser.getSenderID());
		assertEquals("ZZ", parser.getRecipIDQualifier());
		assertEquals("REMOTEID", parser.getRecipID());
		// 999999999 is expected even though no control number was passed on the command line.
		assertEquals("999999999", parser.getInterchangeControlNumber());
		assertArrayEquals(data, parser.getFileData().readAllBytes());
		parser.closeDataStreams();
	}

	@Test
	public void the996CountsEverySegmentFromStToSeAndItsDateIsReadInThisCentury() throws Exception {
		File dir = Files.createTempDirectory("x12").toFile();
		File in = new File(dir, "payload.bin"), out = new File(dir, "payload.996");
		Files.write(in.toPath(), new byte[20000]);
		X12Parser.main(new String[] {"-if" + in, "-of" + out, "-riREMOTEID", "-rqZZ", "-liLOCALID", "-lq01"});
		// The 996 output uses "@" as its segment terminator.
		String[] segments = new String(Files.readAllBytes(out.toPath())).split("@");
		// ISA, GS, ST, BGF, three K3 (8192 + 8192 + 3616 bytes), SE
		assertEquals("ST*996*999999999", segments[2]);
		// 6 counts ST, BGF, the three K3 segments and SE.
		assertEquals("SE*6*999999999", segments[7]);
		EDIParser parser = EDIParser.getParser(out.getPath());
		// The date must fall within 86400000 ms (one day) of now, so a two-digit year read into
		// the wrong century fails.
		assertTrue(Math.abs(parser.getInterchangeDateTime().getTime() - System.currentTimeMillis()) < 86400000L);
		parser.closeDataStreams();
	}

	@Test
	public void badArgumentsPrintTheUsageAndWriteNothing() throws Exception {
		File out = new File(Files.createTempDirectory("x12").toFile(), "none.996");
		// System.out is captured and then restored in finally, so later output is not lost even if
		// main throws.
		PrintStream old = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		try {
			// "TOOLONGREMOTEID1" has 16 characters, one more than the 15 an ISA id holds.
			X12Parser.main(new String[] {"-ifin.edi", "-of" + out, "-riTOOLONGREMOTEID1", "-rqZZ", "-liL", "-lq01"});
		} finally {
			System.setOut(old);
		}
		assertTrue(printed.toString(), printed.toString().startsWith("Invalid parameter - -riTOOLONGREMOTEID1"));
		assertTrue(printed.toString().contains("Usage create996"));
		// Nothing may be written when a parameter is rejected.
		assertFalse(out.exists());
	}
}
