/*
 * Checked exception carrying either a text message or a wrapped cause.
 */
package welsatra.cwms.db.dao.util.message;

public class MessageException extends Exception
{
  public MessageException(String message)
  {
    super(message);
  }
  
  public MessageException(Exception e)
  {
    super(e);
  }
}
