package vcc.mobilenewsreader.helper;

import java.util.ArrayList;

/**
 * The LinkHay channel list. No error is set by the parser, so errorNo starts at "0" and error at "".
 */
public class LinkHayAllChanelDTO {
	private String errorNo = "0";
	private String error = "";
	private ArrayList<LinkHayChannelDTO> linkHayChannelDTOs = new ArrayList<LinkHayChannelDTO>();

	public String getErrorNo() {
		return errorNo;
	}

	public String getError() {
		return error;
	}

	public ArrayList<LinkHayChannelDTO> getLinkHayChannelDTOs() {
		return linkHayChannelDTOs;
	}

	public void setLinkHayChannelDTOs(ArrayList<LinkHayChannelDTO> linkHayChannelDTOs) {
		this.linkHayChannelDTOs = linkHayChannelDTOs;
	}
}
