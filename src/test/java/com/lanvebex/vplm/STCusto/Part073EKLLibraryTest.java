/*
 * Tests the EKL functions that the ENOSTDicoLibrary bootstrap registers, and the ENOSTUniqueId
 * counter behind them. Each test starts from a reset StandInDatabase with two users and tenant T1,
 * registers the library with a connected context, and calls functions by their EKL name through
 * the registry map. The prefix tests run main in a child JVM and read one Id per line of its
 * output.
 */
package com.lanvebex.vplm.STCusto;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvebex.knowledge_itfs.IKweSignatureMethod;
import com.lanvebex.knowledge_itfs.IKweValue;
import com.lanvebex.knowledge_itfs.IKweValueFactory;
import com.lanvebex.knowledge_itfs.KweInterfacesServices;
import com.lanvebex.knowledge_itfs.KweValueException;

import java.io.StringReader;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.db.StandInDatabase;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class Part073EKLLibraryTest {
    private Context ctx;
    /**
     * Factory for the EKL argument values; string values also act as out parameters that a
     * function writes into.
     */
    private final IKweValueFactory values = KweInterfacesServices.getKweValueFactory();

    @BeforeEach
    void setUp() throws Exception {
        // The reset comes first, so counters and registered functions from earlier tests are gone.
        // The library is registered only after connecting, because add takes the connected
        // context.
        StandInDatabase.reset();
        StandInDatabase.get().load(new StringReader("{\"users\":[{\"name\":\"u\",\"password\":\"p\"},{\"name\":\"uxodtitp\",\"password\":\"p\"}],"
                + "\"settings\":{\"tenant\":\"T1\"}}"));
        ctx = connect("u");
        new ENOSTDicoLibrary.ENOSTDicoLibrary_BootStrap().add(ctx);
    }

    /**
     * Builds and connects a context for the given user, using the password that every loaded user
     * shares.
     */
    private static Context connect(String user) throws Exception {
        Context c = new Context("http://localhost");
        c.setUser(user);
        c.setPassword("p");
        c.connect();
        return c;
    }

    /** The engine finds the function by its EKL name in the registered library and calls its evaluator. */
    private IKweValue call(Context c, String function, IKweValue... args) throws Exception {
        // The registry maps each EKL name to an array whose first element is the evaluator's class
        // name. state creates an empty HashMap when nothing is registered; get then returns null
        // and the call fails.
        Map<String, Object[]> functions = StandInDatabase.get().state("kwe.functions", java.util.HashMap::new);
        IKweSignatureMethod method = (IKweSignatureMethod) Class.forName((String) functions.get(function)[0]).getDeclaredConstructor().newInstance();
        return method.execute(c, args);
    }

    /**
     * Width 4 pads the first VPMReference number to "0001" in both out parameters. A second call
     * on the same type gives "0002", so the count carries over between calls.
     */
    @Test
    void autoNumbersWritesTheNextNumberOfTheTypeIntoTheOutParameters() throws Exception {
        IKweValue id = values.createString(ctx, "");
        IKweValue title = values.createString(ctx, "");
        call(ctx, "STAutoNumbers", values.createString(ctx, "VPMReference"), values.createInteger(ctx, 4), id, title);
        assertEquals("0001", id.stringValue());
        assertEquals("0001", title.stringValue());
        call(ctx, "STAutoNumbers", values.createString(ctx, "VPMReference"), values.createInteger(ctx, 4), id, title);
        assertEquals("0002", id.stringValue());
    }

    /**
     * Inside a transaction, reserveIds returns 0 and reserves three ids. Each
     * BuildUniqueIdentifier call then returns two equal entries, taking 1 and then 2. At commit
     * the unused id 3 is dropped, not reused, so the next id is 4, padded to "004". A width of 0
     * gives "InvalidId" in both entries.
     */
    @Test
    void reservedIdsAreHandedOutInTheTransactionAndDroppedAtCommit() throws Exception {
        ctx.start(true);
        assertEquals(0, ENOSTUniqueId.reserveIds(ctx, "Res", 3));
        assertArrayEquals(new String[] { "001", "001" }, ENOSTUniqueId.BuildUniqueIdentifier(ctx, "Res", 3));
        assertArrayEquals(new String[] { "002", "002" }, ENOSTUniqueId.BuildUniqueIdentifier(ctx, "Res", 3));
        ctx.commit();
        assertEquals("004", ENOSTUniqueId.BuildUniqueIdentifier(ctx, "Res", 3)[0], "id 3 was reserved and is not reused");
        assertArrayEquals(new String[] { "InvalidId", "InvalidId" }, ENOSTUniqueId.BuildUniqueIdentifier(ctx, "Res", 0));
    }

    /** Prints the Id of a first call, then those of args[1] calls on each of args[0] threads; run in a JVM of its own, as the prefix override is read from the environment. */
    public static void main(String[] args) throws Exception {
        // The first Id is taken on the main thread before any worker starts. Each worker fills a
        // list of its own and merges it into ids while holding the lock on ids, because ArrayList
        // is not synchronized.
        StandInDatabase.get().load(new StringReader("{\"users\":[{\"name\":\"u\",\"password\":\"p\"}]}"));
        Context c = connect("u");
        List<String> ids = new ArrayList<>(List.of(ENOSTUniqueId.BuildUniqueIdentifier(c, "Res", 3)[0]));
        List<Thread> threads = new ArrayList<>();
        for (int t = 0; t < Integer.parseInt(args[0]); t++)
            threads.add(new Thread(() -> {
                List<String> mine = new ArrayList<>();
                for (int i = 0; i < Integer.parseInt(args[1]); i++)
                    mine.add(ENOSTUniqueId.BuildUniqueIdentifier(c, "Res", 3)[0]);
                synchronized (ids) {
                    ids.addAll(mine);
                }
            }));
        threads.forEach(Thread::start);
        for (Thread t : threads)
            t.join();
        System.out.print(String.join("\n", ids));
    }

    /**
     * Starts the running JVM's java binary on main with the same class path, passing the thread
     * and call counts. The three naming variables are removed and UUID_OBJECT_NAMING is set to S.
     * Stderr is discarded, and stdout is read to its end before waitFor so that a full pipe cannot
     * stall the child. The exit code must be 0.
     */
    private static List<String> idsWithPrefixS(int threads, int calls) throws Exception {
        ProcessBuilder pb = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
                System.getProperty("java.class.path"), Part073EKLLibraryTest.class.getName(), "" + threads, "" + calls);
        pb.environment().keySet().removeAll(List.of("ADL_ODT_UUID", "XMQL_UUID", "SESSION_OBJECT_NAMING"));
        pb.environment().put("UUID_OBJECT_NAMING", "S");
        Process p = pb.redirectError(ProcessBuilder.Redirect.DISCARD).start();
        List<String> ids = List.of(new String(p.getInputStream().readAllBytes()).split("\n"));
        assertEquals(0, p.waitFor());
        return ids;
    }

    /**
     * One thread making two calls gives three Ids, the first call's plus two, numbered in order
     * with the S prefix.
     */
    @Test
    void prefixOverrideStaysOnceTheCounterIsInUse() throws Exception {
        assertEquals(List.of("S_001", "S_002", "S_003"), idsWithPrefixS(1, 2));
    }

    /**
     * 8 threads of 5000 calls plus the first call give 40001 Ids; a set of the same size shows
     * that none repeats.
     */
    @Test
    void counterGivesEachThreadItsOwnNumbers() throws Exception {
        List<String> ids = idsWithPrefixS(8, 5000);
        assertEquals(ids.size(), new HashSet<>(ids).size());
    }

    /**
     * STMinorRevisionPolicyChoice returns true for the user uxodtitp without arguments, while for
     * user u the missing parameter raises KweValueException.
     */
    @Test
    void minorRevisionPolicyChoiceIsOpenToOdtUsersAndNeedsItsParameterOtherwise() throws Exception {
        assertTrue(call(connect("uxodtitp"), "STMinorRevisionPolicyChoice").booleanValue());
        assertThrows(KweValueException.class, () -> call(ctx, "STMinorRevisionPolicyChoice"));
    }

    /**
     * Both settings are loaded with their enabling values before the calls.
     * STStrictLockingOnDefinition takes one string argument; STMinorRevisionAuthoringCommands
     * takes none.
     */
    @Test
    void teamEngineeringParametersAreReadFromTheirSettings() throws Exception {
        StandInDatabase.get().load(new StringReader("{\"settings\":{\"TeamEngineeringParameter_StrictLockingOnDefinition\":\"EnableStrictLockingAbility\","
                + "\"TeamEngineeringParameter_MinorRevisionAuthoringCommands\":\"EnableMinorRevisionAuthoringCommands\"}}"));
        assertTrue(call(ctx, "STStrictLockingOnDefinition", values.createString(ctx, "x")).booleanValue());
        assertTrue(call(ctx, "STMinorRevisionAuthoringCommands").booleanValue());
    }
}
