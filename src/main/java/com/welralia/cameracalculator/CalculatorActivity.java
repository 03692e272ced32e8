package com.welralia.cameracalculator;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import net.objecthunter.exp4j.ExpressionBuilder;

import java.text.DecimalFormat;

/**
 * Calculator screen: an editable equation and its result. Reached through the camera button it starts
 * with HomeActivity.str_euation and its result; reached through the calculator button it starts empty.
 */
public class CalculatorActivity extends Activity {
    EditText et_equation;
    TextView tv_result;
    Button bt_equal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calculator);
        et_equation = findViewById(R.id.et_equation);
        tv_result = findViewById(R.id.tv_result);
        bt_equal = findViewById(R.id.bt_equal);
        bt_equal.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                calculate();
            }
        });
        if (HomeActivity.IsCamera) {
            et_equation.setText(HomeActivity.str_euation);
            calculate();
        }
    }

    /**
     * Works out the equation in the field. An empty or malformed equation, or a division by zero,
     * shows an error message instead.
     */
    void calculate() {
        try {
            double result = new ExpressionBuilder(et_equation.getText().toString()).build().evaluate();
            tv_result.setText(new DecimalFormat("0.##########").format(result));
        } catch (RuntimeException e) {
            tv_result.setText("Invalid equation");
        }
    }
}
