// Stand-in for Huawei's game player (not served): built from the signed-in account.
package com.huawei.hms.jos.games.player;

/**
 * Every value is fixed at construction; PlayersClient passes a fresh random UUID as the access
 * token on every request.
 */
public class Player {
    private final String displayName;
    private final String playerId;
    private final String unionId;
    private final String openId;
    private final String accessToken;

    public Player(String displayName, String playerId, String unionId, String openId, String accessToken) {
        this.displayName = displayName;
        this.playerId = playerId;
        this.unionId = unionId;
        this.openId = openId;
        this.accessToken = accessToken;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getPlayerId() {
        return playerId;
    }

    public String getUnionId() {
        return unionId;
    }

    public String getOpenId() {
        return openId;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
