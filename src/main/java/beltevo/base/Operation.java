package beltevo.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.Serializable;

import beltevo.data.DTO;

/**
 * Hands parameters from one screen to the next: addParameter collects them, forward starts the
 * screen with them, and getParameters reads them on the started screen.
 */
public class Operation {

    private final Activity activity;
    private Bundle parameters = new Bundle();

    public Operation(Activity activity) {
        this.activity = activity;
    }

    public void addParameter(String key, Object value) {
        if (value instanceof Bundle) {
            parameters.putBundle(key, (Bundle) value);
        } else {
            parameters.putSerializable(key, (Serializable) value);
        }
    }

    public void forward(Class<?> target) {
        Intent intent = new Intent(activity, target);
        intent.putExtras(parameters);
        parameters = new Bundle();
        activity.startActivity(intent);
    }

    public DTO<String, Object> getParameters(String key) {
        DTO<String, Object> dto = new DTO<>();
        Bundle extras = activity.getIntent().getExtras();
        dto.put(key, extras == null ? null : extras.get(key));
        return dto;
    }
}
