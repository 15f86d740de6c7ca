/*
 * Checks that the Swing controls behind three inputs of one form keep the DOM in step: text set in
 * a field flows into the element's value, attributes change the control, and a change event
 * follows a focus loss. Each test reaches a control through TheView.getToolkitComponent. Where the
 * asserted effect comes from work done on the AWT event thread, the test drives the control
 * through onEventThread.
 */
package ice.pilots.html4.swing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ice.pilots.html4.DInputElement;
import ice.pilots.html4.Pages;
import ice.pilots.html4.TheView;

import java.awt.EventQueue;
import java.awt.event.FocusEvent;

import javax.swing.JTextField;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FormsTest {

  @Rule
  public TemporaryFolder dir = new TemporaryFolder();

  private DInputElement text, password, file;

  @Before
  public void load() throws Exception {
    // A new page for each test: a text input limited to 5 chars, a password input and a file
    // input.
    ice.pilots.html4.ThePilot pilot = Pages.pilot(dir.getRoot(), "<form><input id=t maxlength=5>"
        + "<input id=p type=password><input id=f type=file></form>");
    text = (DInputElement) Pages.element(pilot, "t");
    password = (DInputElement) Pages.element(pilot, "p");
    file = (DInputElement) Pages.element(pilot, "f");
  }

  /** Runs r on the event thread, then lets the deferred work that it queued run too. */
  private static void onEventThread(Runnable r) throws Exception {
    // The sleep gives delayed tasks, such as Swing timers started by
    // StormBase.runOnEventThreadLater with delays under 200 ms, time to fire; the empty
    // invokeAndWait then returns only after the tasks they queued have run.
    EventQueue.invokeAndWait(r);
    Thread.sleep(200);
    EventQueue.invokeAndWait(() -> { });
  }

  @Test
  public void theTextFieldFeedsTheDomTrimsAndReportsChanges() throws Exception {
    FormInputText field = (FormInputText) TheView.getToolkitComponent(text);
    int[] changes = {0};
    text.addEventListener("change", e -> changes[0]++, false);
    onEventThread(() -> {
      // The focus gain before the text is set and the focus loss afterwards frame one edit, and
      // change fires once, at the loss.
      field.processEvent(new FocusEvent(field, FocusEvent.FOCUS_GAINED));
      field.setText("hello world");
    });
    // maxlength=5 cuts "hello world" to its first five chars, both in the field and in the
    // element's value.
    assertEquals("hello", field.getText());
    assertEquals("hello", text.getValue());
    onEventThread(() -> field.processEvent(new FocusEvent(field, FocusEvent.FOCUS_LOST)));
    assertEquals(1, changes[0]);
    // Setting disabled takes effect on the control directly, without a round trip through the
    // event thread.
    text.setAttribute("disabled", "");
    assertFalse(field.isEnabled());
  }

  @Test
  public void removingDisabledAndReadonlyFreesTheField() throws Exception {
    FormInputText field = (FormInputText) TheView.getToolkitComponent(text);
    text.setAttribute("disabled", "");
    text.setAttribute("readonly", "");
    text.removeAttribute("disabled");
    text.removeAttribute("readonly");
    // Removing each attribute must undo its effect even when the two were set together.
    assertTrue(field.isEnabled() && field.isEditable());
  }

  @Test
  public void thePasswordFieldFeedsTheDomWithoutShowingIt() throws Exception {
    FormInputPasswordText field = (FormInputPasswordText) TheView.getToolkitComponent(password);
    onEventThread(() -> field.setText("secret"));
    assertEquals("secret", password.getValue());
    // The field has 21 columns although the input sets no size.
    assertEquals(21, field.getColumns());
    // A non-zero echo char means the field masks the text it holds.
    assertFalse(field.getEchoChar() == 0);
  }

  @Test
  public void theUploadFieldKeepsTheChosenFileOnly() throws Exception {
    FormInputUpload upload = (FormInputUpload) TheView.getToolkitComponent(file);
    JTextField path = (JTextField) upload.getComponent(0);
    onEventThread(() -> path.setText("/tmp/a.txt"));
    assertEquals("/tmp/a.txt", file.getValue());
    // Setting the value attribute after a file was chosen leaves the chosen path in place.
    file.setAttribute("value", "/etc/passwd");
    assertEquals("/tmp/a.txt", file.getValue());
  }
}
