/*
 * Builds runner input JSON from a file under stubs/examples or from a validator name, custom
 * parameter, stored data and bills, and returns the runner's printed lines.
 */
package kd.scmc.conm.validation.contract;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import kd.bos.host.ValidatorRunner;

/**
 * Runs a validator the way the host does, through the runner, and returns the lines it prints.
 */
final class Runs {

    private Runs() {
    }

    static List<String> example(String file) throws Exception {
        return ValidatorRunner.run(Files.readString(Path.of("stubs/examples", file)));
    }

    /** The example run with another custom parameter. */
    static List<String> example(String file, String customparameter) throws Exception {
        ObjectNode input = (ObjectNode) new ObjectMapper().readTree(Path.of("stubs/examples", file).toFile());
        return ValidatorRunner.run(input.put("customparameter", customparameter).toString());
    }

    static List<String> run(String validator, String customparameter, String data, String bills) throws Exception {
        // Only names starting with Pur get the purchase contract form;
        // SmContractPreInvoicingValidator, for example, runs on conm_salcontract.
        String form = validator.startsWith("Pur") ? "conm_purcontract" : "conm_salcontract";
        // writeValueAsString gives null as JSON null and quotes any other parameter as a JSON
        // string; data and bills go in verbatim, so they must be valid JSON.
        return ValidatorRunner.run("{\"validator\": \"kd.scmc.conm.validation.contract." + validator
            + "\", \"form\": \"" + form + "\", \"app\": \"conm\", \"customparameter\": "
            + new ObjectMapper().writeValueAsString(customparameter) + ", \"data\": " + data + ", \"bills\": " + bills + "}");
    }
}
