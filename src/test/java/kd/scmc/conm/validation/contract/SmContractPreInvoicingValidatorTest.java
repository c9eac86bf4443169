/*
 * Checks the pre-invoicing validator against settlement organization modes stored for orgs 800,
 * 802 and 803: one agreed mode becomes an operation variable, while disagreeing or absent modes,
 * batches of two bills and bills over 2000 rows give errors.
 */
package kd.scmc.conm.validation.contract;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

class SmContractPreInvoicingValidatorTest {

    private static final String DATA = "{\"ar_preoriginalparam\": [{\"id\": 1, \"org\": 800, \"mode\": \"allamount\"},"
        + " {\"id\": 2, \"org\": 802, \"mode\": \"onlytax\"}, {\"id\": 3, \"org\": 803, \"mode\": \"noprestyle\"}]}";

    private static final String NO_MODE = "通过物料明细行的结算组织无法获取预开票方式，请联系相关财务人员确认结算组织的预开票方式后再试。";

    private static List<String> run(String bills) throws Exception {
        return Runs.run("SmContractPreInvoicingValidator", null, DATA, bills);
    }

    /**
     * Builds one bill whose material rows each name a settlement org id, or none for a null;
     * bill("SC-1", "800", null) gives rows {"entrysettleorg": {"id": 800}} and {}.
     */
    private static String bill(String billno, String... settleOrgs) {
        StringBuilder rows = new StringBuilder();
        for (String org : settleOrgs) {
            rows.append(rows.length() == 0 ? "" : ", ").append(org == null ? "{}" : "{\"entrysettleorg\": {\"id\": " + org + "}}");
        }
        return "{\"billno\": \"" + billno + "\", \"billentry\": [" + rows + "]}";
    }

    @Test
    void exampleSetsTheAgreedMode() throws Exception {
        assertEquals(List.of("variable PreOriginalParam = allamount"), Runs.example("preinvoicing.json"));
    }

    @Test
    void modesThatDisagreeOrAreMissingAreRefused() throws Exception {
        assertEquals(List.of("SC-1 [Error] 物料明细行结算组织的预开票方式不一致，请联系相关财务人员确认结算组织的预开票方式后再试。"),
            run("[" + bill("SC-1", "800", "802") + "]"));
        // Orgs 802 and 803 both have stored modes; for this pair the expected message is the
        // no-mode one, not the disagreement one.
        assertEquals(List.of("SC-1 [Error] 物料明细行结算组织无预开票方式，请联系相关财务人员确认结算组织的预开票方式后再试。"),
            run("[" + bill("SC-1", "802", "803") + "]"));
        assertEquals(List.of("SC-1 [Error] " + NO_MODE), run("[" + bill("SC-1", "804") + "]"));
        // The cast passes an array holding one null, giving one row with no settlement org, rather
        // than a null array.
        assertEquals(List.of("SC-1 [Error] " + NO_MODE), run("[" + bill("SC-1", (String) null) + "]"));
    }

    @Test
    void batchOfTwoAndBillOfMoreThan2000RowsAreRefused() throws Exception {
        assertEquals(List.of("SC-1 [Error] 只支持单张单据进行预开票操作。"),
            run("[" + bill("SC-1", "800") + ", " + bill("SC-2", "800") + "]"));
        assertEquals(List.of("SC-1 [Error] 预开票时，物料明细行不允许超过2000行，请调整后再试。"),
            run("[" + bill("SC-1", Collections.nCopies(2001, "800").toArray(new String[0])) + "]"));
    }
}
