/*
 * Checks which row organizations the sales organization validator refuses against the bill's sales
 * organization, per row of the material detail and receipt plan, and that a bill without a sales
 * organization does not stop the batch.
 */
package kd.scmc.conm.validation.contract;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

class SalContractOrgValidatorTest {

    private static final String SETTLE_ONLY = "{\"ischecksettleorg\":\"true\"}";

    @Test
    void exampleFlagsEachCheckOnTheUnrelatedSecondRow() throws Exception {
        assertEquals(List.of(
            "SC-102 [Error] 物料明细第2行，发货组织“X900”不是销售组织可用的发货组织。",
            "SC-102 [Error] 物料明细第2行，结算组织“X900”不是销售组织可用的结算组织。",
            "SC-102 [Error] 收款计划第2行，结算组织“X900”不是销售组织可用的结算组织。"),
            Runs.example("salorg.json"));
    }

    @Test
    void organizationRelatedThroughAnotherViewOrTheOtherDirectionIsRefused() throws Exception {
        // Org 901 is related from 200 with views 03 to 05, and 902 is related to 200 in the
        // reverse direction, yet both rows are expected to be refused.
        String data = "{\"bos_org_biz_relation\": ["
            + "{\"id\": 1, \"fromorg\": 200, \"toorg\": 901, \"fromview\": \"03\", \"toview\": \"05\"},"
            + "{\"id\": 2, \"fromorg\": 902, \"toorg\": 200, \"fromview\": \"03\", \"toview\": \"10\"}]}";
        String bills = "[{\"billno\": \"SC-1\", \"org\": {\"id\": 200}, \"billentry\": ["
            + "{\"entrysettleorg\": {\"id\": 901, \"number\": \"V901\"}},"
            + " {\"entrysettleorg\": {\"id\": 902, \"number\": \"D902\"}}]}]";
        assertEquals(List.of(
            "SC-1 [Error] 物料明细第1行，结算组织“V901”不是销售组织可用的结算组织。",
            "SC-1 [Error] 物料明细第2行，结算组织“D902”不是销售组织可用的结算组织。"),
            Runs.run("SalContractOrgValidator", SETTLE_ONLY, data, bills));
    }

    @Test
    void billWithoutSalesOrganizationDoesNotStopTheLaterBills() throws Exception {
        // SC-1 has no sales organization and no rows; SC-2 is still checked, and X900 is refused
        // because no relation is stored at all.
        String bills = "[{\"billno\": \"SC-1\"}, {\"billno\": \"SC-2\", \"org\": {\"id\": 200},"
            + " \"billentry\": [{\"entrysettleorg\": {\"id\": 900, \"number\": \"X900\"}}]}]";
        assertEquals(List.of("SC-2 [Error] 物料明细第1行，结算组织“X900”不是销售组织可用的结算组织。"),
            Runs.run("SalContractOrgValidator", SETTLE_ONLY, "{}", bills));
    }
}
