// Stand-in for the BDArena connector's player data.
package com.calrolin.bdarenaconnector.data;

public class BDArenaPlayerData {
	private final int auid;
	private final String nickname;
	private final boolean registered;
	private final String avatarImageThumb;
	private final int age;
	private final String gender;

	public BDArenaPlayerData(int auid, String nickname, boolean registered, String avatarImageThumb, int age, String gender) {
		this.auid = auid;
		this.nickname = nickname;
		this.registered = registered;
		this.avatarImageThumb = avatarImageThumb;
		this.age = age;
		this.gender = gender;
	}

	public int getAuid() { return auid; }
	public String getNickname() { return nickname; }
	public boolean isRegistered() { return registered; }
	public String getAvatarImageThumb() { return avatarImageThumb; }
	public int getAge() { return age; }
	public String getGender() { return gender; }
}
