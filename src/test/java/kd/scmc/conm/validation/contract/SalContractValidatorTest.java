/*
 * Checks the sales contract validator's salesperson checks on one example and its material checks
 * on another, then on bills whose material master carries only id and number, so the expected
 * messages depend on the stored bd_material rows.
 */
package kd.scmc.conm.validation.contract;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

class SalContractValidatorTest {

    @Test
    void exampleChecksSalespersonsWithAndWithoutGroupIsolation() throws Exception {
        assertEquals(List.of(
            "SC-302 [Error] 销售员【OP9】不是当前登录用户所在的销售组内有效的销售员。",
            "SC-303 [Error] 销售员【OP8】不是当前登录用户所在的销售组内有效的销售员。",
            "SC-305 [Error] 销售员【OP9】不是销售组织范围内有效的销售员。"),
            Runs.example("saloperator.json"));
    }

    @Test
    void exampleChecksServiceAndConfiguredMaterials() throws Exception {
        assertEquals(List.of(
            "SC-402 [Error] 业务类型是服务，物料的业务属性不是服务。",
            "SC-403 [Error] 物料编码【M-CFG】的配置属性是配置件，请录入配置号。"),
            Runs.example("salmaterial.json"));
    }

    @Test
    void masterWithoutServiceAttributeIsReloadedFromStoredMaterials() throws Exception {
        // Stored material 1001 lists one service attribute entry and 1002 lists none; the bills'
        // masters name those ids without any attribute.
        String data = "{\"bd_material\": [{\"id\": 1001, \"number\": \"M-SVC\", \"serviceattribute\":"
            + " [{\"fbasedataid_id\": 691917066026067968}]}, {\"id\": 1002, \"number\": \"M-GOODS\", \"serviceattribute\": []}]}";
        String bill = "{\"billno\": \"%s\", \"org\": {\"id\": 300}, \"type\": {\"id\": 1, \"biztype\": {\"number\": \"212\"}},"
            + " \"billentry\": [{\"material\": {\"id\": 1, \"masterid\": {\"id\": %s, \"number\": \"%s\"}}}]}";
        // Both bills share org 300 and biz type 212; only SC-2, whose stored material has no
        // service attribute, is expected to be flagged.
        String bills = "[" + bill.formatted("SC-1", 1001, "M-SVC") + ", " + bill.formatted("SC-2", 1002, "M-GOODS") + "]";
        assertEquals(List.of("SC-2 [Error] 业务类型是服务，物料的业务属性不是服务。"),
            Runs.run("SalContractValidator", "{\"ischeckmaterial\":\"true\"}", data, bills));
    }

    @Test
    void reloadedMasterKeepsNumberAndConfigurationForTheConfiguredCodeCheck() throws Exception {
        // The stored row 1003 holds configproperties "2", which the bill's master lacks; with the
        // material check on, SC-3 is expected to report M-CFG as a configured part.
        String data = "{\"bd_material\": [{\"id\": 1003, \"number\": \"M-CFG\", \"serviceattribute\": [], \"configproperties\": \"2\"}]}";
        String bills = "[{\"billno\": \"SC-3\", \"billstatus\": \"B\", \"org\": {\"id\": 300}, \"type\": {\"id\": 1},"
            + " \"billentry\": [{\"material\": {\"id\": 1, \"masterid\": {\"id\": 1003, \"number\": \"M-CFG\"}}}]}]";
        assertEquals(List.of("SC-3 [Error] 物料编码【M-CFG】的配置属性是配置件，请录入配置号。"),
            Runs.run("SalContractValidator", "{\"ischeckmaterial\":\"true\"}", data, bills));
    }
}
