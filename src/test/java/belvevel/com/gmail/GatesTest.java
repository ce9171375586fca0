/*
 * Each test feeds console lines to a Server built over a temporary folder, then checks the text it
 * printed, the blocks it reports and the YAML written under plugins/Gates. type starts that server
 * on first use and clears the captured output before each batch, so each answer holds only that
 * batch's messages. gate and lever build the shared setup: a permitted player holding a wooden hoe
 * selects a three-row STONE wall, creates "porte", then selects and links a lever at x 3. Calling
 * start again builds a second Server on the same folder, which is how the restart test reads the
 * saved gates back.
 */
package belvevel.com.gmail;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Drives the plug-in through the stand-in server with console lines, as the README's start command does. */
class GatesTest {
	
	/**
	 * JUnit gives each test a new empty folder, so no save.yml carries over from one test to the
	 * next.
	 */
	@TempDir
	File dir;
	/**
	 * The stream is written and read back as UTF-8, so the section-sign colour codes compare
	 * exactly.
	 */
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private Server server;
	
	private void start () throws Exception {
		server = new Server(dir, new PrintStream(out, true, "UTF-8"));
	}
	
	/** Types the lines at the console and answers what it printed. */
	private String type (String... lines) throws Exception {
		// A test that called start itself keeps its own server here.
		if(server == null) start();
		// Without this reset, the answer would also hold the messages printed while the setup ran.
		out.reset();
		for (String line : lines) server.console(line);
		return out.toString("UTF-8");
	}
	
	/** What the block lines print, on one line. */
	private String blocks (String... lines) throws Exception {
		// The three println results collapse to one line, such as "AIR STONE STONE".
		return type(lines).trim().replaceAll("\\s+", " ");
	}
	
	/** The blocks at x 0 z 0, rows 60 to 62. */
	private String rows () throws Exception {
		return blocks("block 0 60 0", "block 0 61 0", "block 0 62 0");
	}
	
	private FileConfiguration save () {
		// The file is read from disk, so asserts see only what a save actually wrote.
		return YamlConfiguration.loadConfiguration(new File(dir, "plugins/Gates/save.yml"));
	}
	
	/** A STONE gate "porte" over x 0 to 1 and rows 60 to 62, upper corner left-clicked, one row a second. */
	private void gate () throws Exception {
		// The server's permission check passes any node added with perm, so these four open every
		// command.
		type("perm gates.create", "perm gates.open", "perm gates.setdelay", "perm gates.linktoaction", "hold WOOD_HOE");
		// Six STONE blocks: x 0 and 1, rows 60 to 62, all at z 0.
		for (int y = 60; y <= 62; y++) type("set 0 " + y + " 0 STONE", "set 1 " + y + " 0 STONE");
		// The left click marks the upper corner 0 62 0 and the right click marks the lower corner
		// 1 60 0; the gate is then created with delay 1.
		type("left 0 62 0", "right 1 60 0", "/gcreate porte 1");
	}
	
	private void lever () throws Exception {
		// The hoe is still held, so left-clicking the lever selects it for /glinktoaction.
		type("set 3 60 0 LEVER", "left 3 60 0", "/glinktoaction porte");
	}
	
	@Test
	void startKnowsTheGatesSavedBeforeARestart () throws Exception {
		gate();
		// A second Server on the same folder must still name "porte" when the gate is clicked.
		start();
		assertTrue(type("hold WOOD_HOE", "left 1 61 0").contains("porte"));
	}
	
	@Test
	void woodenHoeSelectsCornersWithoutBreakingTheBlock () throws Exception {
		// With nothing in hand the clicks print nothing and select nothing, as the refusal on the
		// next line shows.
		assertEquals("", type("perm gates.create", "set 0 0 0 STONE", "left 0 0 0", "right 1 1 1"));
		assertTrue(type("/gcreate porte 1").contains("Vous devez d'abord selectonner une zone"));
		gate();
		String said = type("left 1 61 0", "right 5 5 5");
		assertTrue(said.contains("porte \u00a7b[Gauche] x : 1.0 y : 61.0 z : 0.0"), said);
		assertTrue(said.contains("[Droite] x : 5.0 y : 5.0 z : 5.0"), said);
		// The click stayed cancelled, because an uncancelled left click would have set the block
		// to AIR.
		assertEquals("STONE", type("block 1 61 0").trim());
	}
	
	@Test
	void gcreateSavesTheGate () throws Exception {
		gate();
		FileConfiguration save = save();
		// pos1 is the left-clicked corner (y 62) and pos2 is the right-clicked one (x 1).
		assertEquals(62, save.getDouble("porte.pos1.y"));
		assertEquals(1, save.getDouble("porte.pos2.x"));
		assertEquals(1, save.getLong("porte.delay"));
		assertEquals("STONE", save.getString("porte.blocktype"));
		// A gate with no lever linked saves 999 as its lever x.
		assertEquals(999, save.getDouble("porte.lever.x"));
		assertTrue(type("/gcreate autre x", "/gcreate autre 1").contains("Creation terminee"));
	}
	
	@Test
	void gopenOpensOneRowEachDelayFromTheLowerCornerUpToTheUpperOne () throws Exception {
		gate();
		// /gopen is typed while the player is in the nether, and the blocks are then read in
		// "world"; 0 63 0 sits just above the gate.
		type("set 0 63 0 STONE", "world nether", "/gopen porte", "world world", "tick 19");
		// Delay 1 means 20 ticks: after 19 nothing has moved, and the 20th tick clears row 60.
		assertEquals("STONE STONE STONE", rows());
		type("tick 1");
		assertEquals("AIR STONE STONE", rows());
		type("tick 20");
		assertEquals("AIR AIR STONE", rows());
		type("tick 100");
		assertEquals("AIR AIR AIR", rows());
		// x 1 opens along with x 0, and row 63, above the upper corner, stays.
		assertEquals("AIR STONE", blocks("block 1 62 0", "block 0 63 0"));
	}
	
	@Test
	void gsetdelayChangesAndSavesTheDelay () throws Exception {
		gate();
		assertTrue(type("/gsetdelay porte 2").contains("Modification terminee"));
		assertEquals(2, save().getLong("porte.delay"));
		// Delay 2 is 40 ticks, so after 39 ticks no row has opened yet.
		type("/gopen porte", "tick 39");
		assertEquals("STONE STONE STONE", rows());
	}
	
	@Test
	void glinktoactionLinksTheSelectedLever () throws Exception {
		gate();
		lever();
		assertEquals(3, save().getDouble("porte.lever.x"));
		assertEquals(60, save().getDouble("porte.lever.y"));
	}
	
	@Test
	void linkedLeverOpensThenClosesFromTheTopDown () throws Exception {
		gate();
		lever();
		// Three rows at 20 ticks each are all open after 60 ticks.
		type("right 3 60 0", "tick 60");
		assertEquals("AIR AIR AIR", rows());
		// Switching the lever off closes from the top, so row 62 comes back first.
		type("right 3 60 0", "tick 20");
		assertEquals("AIR AIR STONE", rows());
		type("tick 40");
		assertEquals("STONE STONE STONE", rows());
		// "bas" covers the same blocks with the lower corner left-clicked this time, and a second
		// lever at x 4 drives it.
		type("left 0 60 0", "right 1 62 0", "/gcreate bas 1", "set 4 60 0 LEVER", "left 4 60 0", "/glinktoaction bas", "right 4 60 0", "tick 60");
		assertEquals("AIR AIR AIR", rows());
		type("right 4 60 0", "tick 60");
		// Closing "bas" refills rows 60 to 62 and leaves row 59 as AIR.
		assertEquals("AIR STONE STONE STONE", blocks("block 0 59 0", "block 0 60 0", "block 0 61 0", "block 0 62 0"));
	}
	
	@Test
	void commandAtTheConsoleIsRefused () throws Exception {
		start();
		final List<String> log = new ArrayList<String>();
		// JavaPlugin takes its logger from Logger.getLogger with the plug-in's name, so this
		// handler sees what the plug-in logs.
		Logger logger = Logger.getLogger("Gates");
		logger.addHandler(new Handler() {
			@Override public void publish (LogRecord record) { log.add(record.getMessage()); }
			@Override public void flush () {}
			@Override public void close () {}
		});
		// Without a slash, Server sends a known command name from the console sender.
		assertEquals("", type("gcreate porte 1"));
		assertEquals("[Vous devez etre un joueur !]", log.toString());
	}
	
	@Test
	void eachCommandRefusesWithoutItsPermission () throws Exception {
		String said = type("/gcreate porte 1", "/gopen porte", "/gsetdelay porte 1", "/glinktoaction porte");
		// A split with limit -1 keeps trailing empty pieces, so the number of pieces minus one
		// counts the message exactly: 4 for four commands.
		assertEquals(4, said.split("Vous n'avez pas accees a cette commande !", -1).length - 1, said);
	}
	
	@Test
	void commandsRefuseAMissingSelectionAnUnknownGateATakenNameAndANegativeDelay () throws Exception {
		// Only this node is granted, so the refusal comes from the missing lever selection and not
		// from a permission check.
		type("perm gates.linktoaction");
		assertTrue(type("/glinktoaction porte").contains("Vous devez d'abord selectonner un levier"));
		gate();
		assertTrue(type("/gcreate porte 1").contains("Une porte avec le meme nom existe deja !"));
		String said = type("/gopen autre", "/gsetdelay autre 1", "/glinktoaction autre");
		assertEquals(3, said.split("La gate n'existe pas !", -1).length - 1, said);
		assertTrue(type("/gsetdelay porte -1").contains("Le delay dois etre superieur a 0"));
		// The refused -1 leaves the saved delay at 1.
		assertEquals(1, save().getLong("porte.delay"));
	}
	
	@Test
	void missingArgumentsAnswerTheUsage () throws Exception {
		gate();
		String said = type("/gcreate porte", "/gopen", "/gsetdelay porte", "/glinktoaction");
		// Server answers each command that returns false with its usage line; the \r is stripped
		// so the check passes with either line separator.
		assertEquals("/gcreate <nom> <delai>\n/gopen <nom>\n/gsetdelay <nom> <delai>\n/glinktoaction <nom>\n", said.replace("\r", ""));
	}
	
	@Test
	void halfOpenedGateGoesOnFromItsRowAndANewAnimationReplacesTheRunningOne () throws Exception {
		gate();
		lever();
		// After the second /gopen, 20 more ticks clear row 61, so the gate carries on from there
		// instead of redoing row 60.
		type("/gopen porte", "tick 20", "/gopen porte", "tick 20");
		assertEquals("AIR AIR STONE", rows());
		type("right 3 60 0", "right 3 60 0", "tick 60");
		assertEquals("STONE STONE STONE", rows());
	}
	
	@Test
	void onlyALinkedLeverOrButtonMovesTheGateAndAPressedButtonClosesIt () throws Exception {
		gate();
		// An unlinked lever at x 5 is toggled, and no row opens.
		type("set 5 60 0 LEVER", "right 5 60 0", "tick 60");
		assertEquals("STONE STONE STONE", rows());
		type("set 4 60 0 WOOD_BUTTON", "left 4 60 0", "/glinktoaction porte", "right 4 60 0", "tick 20");
		assertEquals("AIR STONE STONE", rows());
		// Only 20 of the button's 30 powered ticks have passed, so Server does not press it again,
		// yet the event still reaches the plug-in and the gate ends up shut.
		type("right 4 60 0", "tick 60");
		assertEquals("STONE STONE STONE", rows());
	}
	
	@Test
	void gateIsFoundAndOpenedWithTheCornersInEitherOrderOfXAndZ () throws Exception {
		gate();
		// These corners run from x 2 down to 0 and from z 2 down to -1, the opposite order to
		// porte's, with delay 0.
		type("left 2 62 2", "right 0 60 -1", "/gcreate autre 0");
		// 1 61 1 lies only inside "autre".
		assertTrue(type("left 1 61 1").contains("autre"));
		assertTrue(type("left 1 61 0").contains("porte"));
		type("/gopen autre", "tick 1");
		// After one tick only row 60 of "autre" is AIR at both far corners, and row 61 still
		// stands.
		assertEquals("AIR AIR STONE", blocks("block 0 60 -1", "block 2 60 2", "block 1 61 0"));
	}
}
