package com.lanvebex.vplm.srmmqlgenerator;

import com.matrixone.jsystem.util.UUID;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * Generates an MQL/Tcl script that registers a physical repository ID and name on the vplm vault.
 */
public final class SRMMQLGeneratorMain {

    private String sPhysicalRepositoryName = null;

    private String sFileName = null;

    private SRMMQLGeneratorMain() {
        super();
    }

    /**
     * Builds the script with a new repository ID and writes it to the output file.
     * @param args command line arguments
     * @throws Exception on invalid arguments or write failure
     */
    private void run(final String[] args) throws Exception {
  
    	manageArgs(args);
    	
    	// Each run makes a new ID, so running the tool again gives a different script.
    	String sPhysicalRepositoryID = UUID.getNewUUIDHEXString();

    	StringBuffer sb = new StringBuffer();
        // The one generated ID goes into both the header line and the vault property, so the two
        // always match.
        sb.append("#VPLMPhysicalRepositoryID=").append(sPhysicalRepositoryID).append("\n");
        sb.append("tcl;\n");
        sb.append("eval {\n");
        sb.append("catch {set tenant_name [mql get env TENANT_NAME]}\n");
        // The properties are added only when the tenant name is empty.
        sb.append("if {$tenant_name==\"\"} {\n");
        sb.append("\t mql modify vault vplm add property \"VPLMPhysicalRepositoryID\" value \"").append(sPhysicalRepositoryID).append("\";\n");
        sb.append("\t mql modify vault vplm add property \"VPLMPhysicalRepositoryName\" value \"").append(sPhysicalRepositoryName).append("\";\n");
        sb.append("}\n");
        sb.append("exit;\n");
        sb.append("}\n");

        try (Writer output = new BufferedWriter(new FileWriter(new File(sFileName)))) {
        	output.write(sb.toString());
        	output.close();
		} catch (IOException e) {
			System.err.println(e.getMessage());
        	throw e;
		}
    }

    /**
     * Reads the option/value pairs; both options are required.
     * @param args command line arguments
     * @throws Exception on a wrong number of parameters or a missing option
     */
    private void manageArgs(final String[] args) throws Exception {
    	
    	// Cleared first so the null check below reflects only this call's arguments.
    	sPhysicalRepositoryName = null;
		sFileName = null;
		
    	if(args.length != 4) {
    		printhelp();
    		throw new Exception("Wrong number of parameters");
    	}
    	
		// Options are read as pairs. The count of four keeps args[i+1] in range. Unknown options
		// are skipped, and a repeated option leaves the other field null, so the check below
		// rejects it.
		for(int i=0; i < args.length; i=i+2) {
    		switch (args[i]) {
    		case "-physicalrepositoryname": sPhysicalRepositoryName = args[i+1]; break;
    		case "-fileout":          sFileName = args[i+1]; break;
    		}
    	}
   
		if(sPhysicalRepositoryName == null || sFileName == null) {
			printhelp();
    		throw new Exception("Invalid arguments");
		}
		
    }

    private void printhelp() throws Exception {
    	System.err.println("SRMMQLGeneratorMain usage:\n");
    	System.err.println("SRMMQLGeneratorMain -fileout filename -physicalrepositoryname physicalrepositoryname\n");
    }

    /**
     * @param argv command line arguments
     * @throws Exception on invalid arguments or write failure
     */
    public static void main(final String[] argv) throws Exception {
        SRMMQLGeneratorMain generator = new SRMMQLGeneratorMain();
        generator.run(argv);
    }

}
