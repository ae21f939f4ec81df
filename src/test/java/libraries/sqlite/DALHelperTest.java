/*
 * Checks that DALHelper loads a procedure by name from the app's assets, lists the @-names its
 * body uses in the order they appear, and turns those names into an array of values by looking
 * each one up among the procedure's parameters.
 */
package libraries.sqlite;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import libraries.sqlite.entities.Parameter;
import libraries.sqlite.entities.Procedure;

/**
 * A stored procedure is read from the app's assets and its parameters are bound by name, in the
 * order the statement uses them: the path every query of the app's database takes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DALHelperTest {

    @Test
    public void bindsAShippedProcedureParametersInStatementOrder() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        DALHelper helper = new DALHelper();
        Procedure procedure = helper.getProceduresFromAsset("dbo.Proc_CheckExitCommonPickList", context)
                .getProcedures().get(0);
        // declared as @BranchID, @PickListType, @PickListName; used in another order
        List<Parameter> parameters = procedure.getParameters();
        // Values are set by declaration index: 0 is @BranchID, 1 is @PickListType and 2 is
        // @PickListName. The statement's own order is then recovered by name.
        parameters.get(0).setValue("branch-1");
        parameters.get(1).setValue("3");
        parameters.get(2).setValue("null");

        List<String> used = helper.getParameterName(procedure.getBody(), helper.getListSpace());
        assertEquals(Arrays.asList("@PickListType", "@PickListName", "@BranchID"), used);

        // Each used name picks its parameter's value: @PickListType gives "3", @PickListName's
        // text "null" comes back as a Java null, and @BranchID gives "branch-1".
        String[] values = helper.convertListParamToListString(used, parameters, procedure);
        assertArrayEquals(new String[]{"3", null, "branch-1"}, values);
    }

    @Test
    public void refusesMoreNamesThanTheProcedureDeclares() throws Exception {
        DALHelper helper = new DALHelper();
        Procedure procedure = helper.getProceduresFromAsset("dbo.Proc_CheckExitUnit",
                RuntimeEnvironment.getApplication()).getProcedures().get(0);
        List<String> used = Arrays.asList("@UnitID", "@Other");
        // Two names against a procedure with a shorter parameter list yield null rather than an
        // array or an exception.
        assertNull(helper.convertListParamToListString(used, procedure.getParameters(), procedure));
    }
}
