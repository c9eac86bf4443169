/*
 * Checks the purchase organization validator on the purorg example, with its custom parameter
 * swapped out, and checks which row properties it asks the host to load.
 */
package kd.scmc.conm.validation.contract;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class PurContractOrgValidatorTest {

    @Test
    void exampleFlagsEachCheckOnTheUnrelatedSecondRow() throws Exception {
        assertEquals(List.of(
            "PC-102 [Error] 物料明细第2行，需求组织“X900”不是采购组织可用的需求组织。",
            "PC-102 [Error] 物料明细第2行，收货组织“X900”不是采购组织可用的收货组织。",
            "PC-102 [Error] 物料明细第2行，结算组织“X900”不是采购组织可用的结算组织。"),
            Runs.example("purorg.json"));
    }

    @Test
    void flagsThatAreOffOrAbsentCheckNothing() throws Exception {
        // Turning the requirement check off, or passing an empty parameter, leaves no messages, so
        // all three example messages depend on the example's own custom parameter.
        assertEquals(List.of(), Runs.example("purorg.json", "{\"ischeckreqorg\":\"false\"}"));
        assertEquals(List.of(), Runs.example("purorg.json", ""));
    }

    @Test
    void theHostLoadsTheReceivingOrganizationOfTheRows() {
        assertTrue(new PurContractOrgValidator().preparePropertys().contains("entryinvorg"));
    }
}
