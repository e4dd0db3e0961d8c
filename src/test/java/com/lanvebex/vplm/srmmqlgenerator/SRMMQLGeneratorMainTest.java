/*
 * Runs the repository script generator's main entry point against a temporary directory. One test
 * checks the generated script's header and properties; the other checks that bad arguments are
 * refused.
 */
package com.lanvebex.vplm.srmmqlgenerator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SRMMQLGeneratorMainTest {

    @Test
    void writesScriptWithOneNewRepositoryId(@TempDir Path dir) throws Exception {
        Path out = dir.resolve("repo.tcl");
        SRMMQLGeneratorMain.main(new String[] {"-fileout", out.toString(), "-physicalrepositoryname", "Repo1"});
        String script = Files.readString(out);
        // lookingAt anchors at the start, so the script must open with the header line carrying 32
        // uppercase hex digits.
        Matcher header = Pattern.compile("#VPLMPhysicalRepositoryID=([0-9A-F]{32})\n").matcher(script);
        assertTrue(header.lookingAt());
        // The same generated id must reappear as the property value, so the header and the body
        // agree.
        assertTrue(script.contains("property \"VPLMPhysicalRepositoryID\" value \"" + header.group(1) + "\""));
        assertTrue(script.contains("property \"VPLMPhysicalRepositoryName\" value \"Repo1\""));
    }

    @Test
    void refusesWrongOrRepeatedArguments(@TempDir Path dir) {
        String file = dir.resolve("x.tcl").toString();
        // A missing repository name and a repeated -fileout are both refused, and neither call
        // leaves an output file behind.
        assertThrows(Exception.class, () -> SRMMQLGeneratorMain.main(new String[] {"-fileout", file}));
        assertThrows(Exception.class, () -> SRMMQLGeneratorMain.main(new String[] {"-fileout", file, "-fileout", file}));
        assertFalse(Files.exists(dir.resolve("x.tcl")));
    }
}
