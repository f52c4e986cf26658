/*
 * Walks account flows through the screens against the local StubServer. Each flow starts on the
 * login hub or directly on a child screen, fills its fields and clicks. It then waits on the main
 * looper for the server's answer and, when opened from the hub, hands the child's result back by
 * hand. Checks read the session stored in LocalStorage and the server's records. OAuth sign-in
 * also fetches the authorisation page over HTTP to get the callback URL.
 */
package com.evvovia.duorey.activity;

import static com.evvovia.duorey.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.evvovia.duorey.R;
import com.evvovia.duorey.TestSupport;
import com.evvovia.duorey.common.LocalStorage;
import com.evvovia.duorey.models.UserEntity;
import com.evvovia.duorey.stub.StubServer;
import com.evvovia.oauth.OAuthActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;

/** Sign up, log in, reset a password, and sign in with Twitter and Facebook, from the hub. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * JUnit creates a new instance for each test, so the server is started again for every test.
     */
    private final StubServer server = TestSupport.server();

    /**
     * Recorded by childOf and replayed by returnToHub, so childOf must run first in any flow that
     * returns to the hub.
     */
    private Intent request;

    @After
    public void settle() throws InterruptedException {
        // Lets replies still in flight finish, so they do not reach the next test.
        TestSupport.settle();
    }

    /** The screen that parent started for a result, created as the system would. */
    private <T extends Activity> T childOf(Activity parent, Class<T> type) {
        // peek reads the for-result record without consuming it; the started intent is then
        // checked and used to build the child with its extras.
        request = shadowOf(parent).peekNextStartedActivityForResult().intent;
        Intent started = shadowOf(parent).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(type, started).setup().get();
    }

    /**
     * The view must be an EditText, or the cast fails.
     */
    private static void fill(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Hands the child's result back to the hub and checks that the main screen opens. */
    private void returnToHub(LoginConnectionActivity hub, Activity child) {
        // The child finishes only after the server's answer has been handled on the main looper.
        waitFor(child::isFinishing);
        // Robolectric delivers the result to the hub's onActivityResult as the system would.
        shadowOf(hub).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        // The hub finishes once it has a stored user, and its next started activity must be the
        // main screen.
        waitFor(hub::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
    }

    private LoginConnectionActivity hub() {
        return Robolectric.buildActivity(LoginConnectionActivity.class).setup().get();
    }

    @Test
    public void signUpWithEmailStoresTheNewAccountAndOpensMain() {
        LoginConnectionActivity hub = hub();
        hub.findViewById(R.id.signup).performClick();
        SignupActivity signup = childOf(hub, SignupActivity.class);
        fill(signup, R.id.username, "new@example.com");
        fill(signup, R.id.password, "secret1");
        signup.findViewById(R.id.createAccount).performClick();
        returnToHub(hub, signup);
        UserEntity stored = new LocalStorage().loadUser();
        // The stored session's id must point at the server account that was just created with this
        // email.
        assertEquals("new@example.com", server.backend.user(stored.user_id()).email);
    }

    @Test
    public void logInWithEmailStoresTheSessionAndOpensMain() {
        // The account exists on the server before any screen asks for it.
        int id = server.backend.addUser("bob@example.com", "secret2", "Bob").id;
        LoginConnectionActivity hub = hub();
        hub.findViewById(R.id.login).performClick();
        LoginActivity login = childOf(hub, LoginActivity.class);
        fill(login, R.id.username, "bob@example.com");
        fill(login, R.id.password, "secret2");
        login.findViewById(R.id.login).performClick();
        returnToHub(hub, login);
        assertEquals(id, new LocalStorage().loadUser().user_id());
    }

    @Test
    public void logInRefusesABadEmailAndAWrongPassword() {
        server.backend.addUser("carl@example.com", "secret3", "Carl");
        // Built directly, without the hub, because only the screen's own refusals are checked
        // here.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        fill(login, R.id.username, "carl.example.com");
        fill(login, R.id.password, "secret3");
        login.findViewById(R.id.login).performClick();
        // No waitFor: the error is set on the field at once, before any request, because the
        // address has no @.
        assertEquals(login.getString(R.string.login_error_username),
                ((EditText) login.findViewById(R.id.username)).getError().toString());

        fill(login, R.id.username, "carl@example.com");
        fill(login, R.id.password, "wrong12");
        login.findViewById(R.id.login).performClick();
        // This time the request is sent, the server refuses the password, and the answer arrives
        // as a toast.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(login.getString(R.string.login_login_error), ShadowToast.getTextOfLatestToast());
        // No session may be stored after a refused log-in.
        assertNull(new LocalStorage().loadUser());
    }

    @Test
    public void resetPasswordForKnownAndUnknownEmail() {
        server.backend.addUser("dana@example.com", "secret4", "Dana");
        FindActivity find = Robolectric.buildActivity(FindActivity.class).setup().get();
        fill(find, R.id.email, "nobody@example.com");
        find.findViewById(R.id.send).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        // An unknown address yields the error toast, and the screen stays open for another try.
        assertEquals(find.getString(R.string.find_send_error), ShadowToast.getTextOfLatestToast());

        fill(find, R.id.email, "dana@example.com");
        find.findViewById(R.id.send).performClick();
        // A known address closes the screen, and its last toast is the success message.
        waitFor(find::isFinishing);
        assertEquals(find.getString(R.string.find_send_success), ShadowToast.getTextOfLatestToast());
    }

    /** The browser's part: open the sign-in page, allow, and hand the callback URL to the web view. */
    private static void allowInBrowser(OAuthActivity oauth) throws Exception {
        // The web view is taken as the first child of the content frame.
        WebView view = (WebView) ((ViewGroup) oauth.findViewById(android.R.id.content)).getChildAt(0);
        // The sign-in page's URL is known only once the activity has asked the view to load it.
        waitFor(() -> shadowOf(view).getLastLoadedUrl() != null);
        HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(view).getLastLoadedUrl()).openConnection();
        // Redirects are not followed, so the Location header holds the callback URL instead of the
        // page behind it.
        page.setInstanceFollowRedirects(false);
        String callback = page.getHeaderField("Location");
        // The callback goes to the activity's own WebViewClient, as if the view were about to
        // navigate there.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, callback);
    }

    @Test
    public void signInWithTwitterMakesAnAccountFromTheTwitterProfile() throws Exception {
        LoginConnectionActivity hub = hub();
        hub.findViewById(R.id.twitter).performClick();
        OAuthActivity oauth = childOf(hub, OAuthActivity.class);
        allowInBrowser(oauth);
        returnToHub(hub, oauth);
        // Digits are stripped because the stored nickname carries a number after the profile name.
        assertEquals("tweeter", new LocalStorage().loadUser().nick_name().replaceAll("\\d", ""));
    }

    @Test
    public void signInWithFacebookMakesAnAccountFromTheGraphProfile() throws Exception {
        LoginConnectionActivity hub = hub();
        hub.findViewById(R.id.facebook).performClick();
        OAuthActivity oauth = childOf(hub, OAuthActivity.class);
        allowInBrowser(oauth);
        returnToHub(hub, oauth);
        UserEntity user = new LocalStorage().loadUser();
        assertEquals(user.nick_name(), server.backend.user(user.user_id()).nick);
        // The stored nickname must match the server account's and keep the profile name's prefix.
        assertTrue(user.nick_name().startsWith("Facebook fb"));
    }
}
