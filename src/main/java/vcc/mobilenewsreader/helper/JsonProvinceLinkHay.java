/*
 * Parses the JSON bodies of the login, channel-list and share endpoints into small result objects.
 * Each method builds a JSONObject from the text and reads fields with getString, which throws
 * JSONException when a field is missing, and every exception is passed to the caller.
 */
package vcc.mobilenewsreader.helper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vcc.mobilenewsreader.entity.AuthenLinkHay;

public class JsonProvinceLinkHay  
{
  
  public AuthenLinkHay parseLogin(String response) throws Exception {
    
    
    AuthenLinkHay authenLinkHay = new AuthenLinkHay();
    
    try {
      
      JSONObject jobject = new JSONObject(response);
      // Both fields are read as strings, so numeric JSON values are returned as their text.
      authenLinkHay.setCode(jobject.getString("code"));
      authenLinkHay.setResult(jobject.getString("result"));
      return authenLinkHay;
    } catch (JSONException jex) {
      throw jex;
    } catch (Exception ex) {
      throw ex;
    }

  }
  
  public LinkHayAllChanelDTO parseChannel(String response) throws Exception {
    
    
    LinkHayAllChanelDTO allchannelDTO = new LinkHayAllChanelDTO();
    
    try {
      ArrayList<LinkHayChannelDTO> linkHayChannelDTOs = new ArrayList<LinkHayChannelDTO>();
      JSONObject jobject = new JSONObject(response);
      // The "data" value is read as text and then parsed again, so this works whether the field
      // holds an array or a string that contains one.
      JSONArray jArray = new JSONArray(jobject.getString("data"));
      for (int i = 0; i < jArray.length(); i++) {
        // Each element must be a JSON object with "id" and "name", otherwise the cast or getString
        // throws and the whole list is lost.
        JSONObject channelObject = (JSONObject) jArray.get(i);
        LinkHayChannelDTO channelDTO = new LinkHayChannelDTO();
        channelDTO.setCatId(channelObject.getString("id"));
        channelDTO.setCatName(channelObject.getString("name"));
        linkHayChannelDTOs.add(channelDTO);
    }  
      allchannelDTO.setLinkHayChannelDTOs(linkHayChannelDTOs);
    
      return allchannelDTO;
    } catch (JSONException jex) {
      throw jex;
    } catch (Exception ex) {
      throw ex;
    }

  }
  
  public MessengerLinkHayDTO parseShare(String response) throws Exception {
    
    
    MessengerLinkHayDTO messengerLinkHayDTO = new MessengerLinkHayDTO();
    
    try {
      
      JSONObject jobject = new JSONObject(response);
      messengerLinkHayDTO.setResult(jobject.getString("result"));
      // The result must equal "OK" exactly, with the same case; for any other value the response
      // must also have "message", or a JSONException is thrown.
      if(!messengerLinkHayDTO.getResult().equals("OK"))
    	  messengerLinkHayDTO.setError(jobject.getString("message"));
      
      return messengerLinkHayDTO;
    } catch (JSONException jex) {
      throw jex;
    } catch (Exception ex) {
      throw ex;
    }

  }
  
  

}
