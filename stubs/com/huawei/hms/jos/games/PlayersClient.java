// Stand-in for Huawei's players client (not served). Players come from the signed-in account;
// with none the request fails with 7400 (sign in again). The trial/real-name process is kept and
// never fired here: only a test fires it. failNextPlayerRequest is a test hook.
package com.huawei.hms.jos.games;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.jos.games.player.GameTrialProcess;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.api.client.Status;

import java.util.UUID;

public class PlayersClient {
    private static GameTrialProcess gameTrialProcess;
    private static int nextFailure;

    public static void failNextPlayerRequest(int statusCode) {
        nextFailure = statusCode;
    }

    public static GameTrialProcess getGameTrialProcess() {
        return gameTrialProcess;
    }

    public Task<Player> getCurrentPlayer() {
        return player();
    }

    public Task<Player> getGamePlayer(boolean isRequirePlayerId) {
        return player();
    }

    public void setGameTrialProcess(GameTrialProcess process) {
        gameTrialProcess = process;
    }

    private Task<Player> player() {
        AuthAccount account = AccountAuthManager.getSignedInAccount();
        int failure = account == null ? 7400 : nextFailure;
        nextFailure = 0;
        if (failure != 0) {
            return Task.fromException(new ApiException(new Status(failure, "get player failed")));
        }
        // The access token is a random UUID in this stub, not a token issued by the real service.
        return Task.fromResult(new Player(account.getDisplayName(), "player_" + account.getOpenId(),
                account.getUnionId(), account.getOpenId(), UUID.randomUUID().toString()));
    }
}
