/*
 * Plays the system side of the in-call binder against CallService. It binds the service, gives it
 * a call-command adapter that records commands, adds and then updates one call, and follows the
 * screen the service starts. The test checks that IncomeActivity shows the caller's number, sends
 * answerCall for that call id and finishes once the call disconnects.
 */
package com.dalneno.telecom.incall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.telecom.Call;
import android.telecom.ParcelableCall;
import android.widget.TextView;

import com.android.internal.telecom.IInCallAdapter;
import com.android.internal.telecom.IInCallService;
import com.dalneno.telecom.IncomeActivity;
import com.dalneno.telecom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A call that the system hands to the in-call service, shown by IncomeActivity. */
@RunWith(RobolectricTestRunner.class)
public class CallServiceTest {

    /**
     * Every version of the test call has the same id c1 and the same number and differs only in
     * state; the child and conferenceable lists are set to empty.
     */
    private static ParcelableCall call(int state) {
        return new ParcelableCall.ParcelableCallBuilder().setId("c1").setState(state)
                .setHandle(Uri.fromParts("tel", "13800000001", null))
                .setChildCallIds(Collections.emptyList()).setConferenceableCallIds(Collections.emptyList())
                .createParcelableCall();
    }

    @Test
    public void addedCallOpensTheScreenWhichAnswersAndClosesOnDisconnect() throws Exception {
        // The system binds the service, hands it an adapter for the call commands (this one records
        // them) and adds the ringing call.
        List<String> commands = new ArrayList<>();
        // Stub.asInterface on the returned binder gives the in-process service object, so these
        // calls run directly on the test thread.
        IInCallService system = IInCallService.Stub.asInterface(
                Robolectric.buildService(CallService.class).create().get().onBind(new Intent()));
        system.setInCallAdapter((IInCallAdapter) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IInCallAdapter.class}, (proxy, method, args) -> {
                    // Records the method name and its first argument, which for call commands is
                    // the call id, and returns null, which fits the void commands.
                    commands.add(method.getName() + " " + args[0]);
                    return null;
                }));
        system.addCall(call(Call.STATE_RINGING));
        // Runs the work posted to the main looper while the call was added, before the started
        // intent is read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(IncomeActivity.class.getName(), started.getComponent().getClassName());
        // The activity is built from the exact intent the service started, so it reads the same
        // extras.
        IncomeActivity activity = Robolectric.buildActivity(IncomeActivity.class, started).setup().get();
        assertEquals(activity.getString(R.string.income_tele_number, "13800000001"),
                ((TextView) activity.findViewById(R.id.tvPhoneNumber)).getText().toString());

        activity.findViewById(R.id.imgAnswer).performClick();
        // Exactly one command is sent: answerCall with the call's id.
        assertEquals("[answerCall c1]", commands.toString());

        // The same call id with a disconnected state; once the looper has idled, the screen is
        // finishing.
        system.updateCall(call(Call.STATE_DISCONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
