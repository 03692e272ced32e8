/*
 * Checks CalculatorActivity in Robolectric on both of its starts: with HomeActivity.IsCamera set
 * it shows the result of str_euation at once, and without it both fields start empty and the equal
 * button works out what is typed.
 */
package com.welralia.cameracalculator;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CalculatorActivityTest {

    private static String result(CalculatorActivity calculator) {
        return ((TextView) calculator.findViewById(R.id.tv_result)).getText().toString();
    }

    @Test
    public void showsEquationResultsAndErrors() {
        // These fields are static and onCreate reads them, so they must be set before each
        // setupActivity.
        HomeActivity.IsCamera = true;
        HomeActivity.str_euation = "3 +4 +5";
        assertEquals("12", result(Robolectric.setupActivity(CalculatorActivity.class)));

        HomeActivity.IsCamera = false;
        CalculatorActivity calculator = Robolectric.setupActivity(CalculatorActivity.class);
        TextView equation = calculator.findViewById(R.id.et_equation);
        assertEquals("", equation.getText().toString());
        assertEquals("", result(calculator));
        equation.setText("(1.5+2)*4/7");
        calculator.findViewById(R.id.bt_equal).performClick();
        // (1.5+2)*4/7 is 3.5*4/7 = 2, shown with no decimal part.
        assertEquals("2", result(calculator));

        // Each of these throws inside calculate: an empty equation, a dangling operator, an
        // unknown operator sign and a division by zero.
        for (String malformed : new String[]{"", "3+", "2⋅3", "1/0"}) {
            equation.setText(malformed);
            calculator.findViewById(R.id.bt_equal).performClick();
            assertEquals(malformed, "Invalid equation", result(calculator));
        }
    }
}
