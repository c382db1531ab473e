/*
 * Declares four callbacks: a no-argument pre-load hook, update and complete taking a BaseDTO, and
 * error receiving the failing WebAction plus a message.
 */
package vcc.sohasdk.view.listenner;

import vcc.sohasdk.model.BaseDTO;
import vcc.sohasdk.model.action.WebAction;

public interface IWebServiceController {

    public void preLoad();

    public void update(BaseDTO dto);

    public void complete(BaseDTO dto);

    public void error(WebAction action, String message);
}
