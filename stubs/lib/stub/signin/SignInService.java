// Stand-in for the sign-in service (not served).
package stub.signin;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.talvizo.fdjs.aeight.loginAndVip.model.User;

public final class SignInService {

    public static User register(Context context, String username, String password) throws SignInException {
        checkFields(username, password);
        SharedPreferences accounts = accounts(context);
        if (accounts.contains(username)) {
            throw new SignInException("用户名已被注册");
        }
        accounts.edit().putString(username, password).apply();
        return user(username);
    }

    public static User login(Context context, String username, String password) throws SignInException {
        checkFields(username, password);
        String saved = accounts(context).getString(username, null);
        if (saved == null) {
            throw new SignInException("用户不存在");
        }
        if (!saved.equals(password)) {
            throw new SignInException("密码错误");
        }
        return user(username);
    }

    private static void checkFields(String username, String password) throws SignInException {
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            throw new SignInException("用户名和密码不能为空");
        }
    }

    private static SharedPreferences accounts(Context context) {
        return context.getApplicationContext().getSharedPreferences("signin_accounts", Context.MODE_PRIVATE);
    }

    private static User user(String username) {
        User user = new User();
        user.setUsername(username);
        user.setNickName(username);
        user.setLoginType("1");
        user.setIsVip(0);
        return user;
    }

    public static class SignInException extends Exception {
        public SignInException(String message) {
            super(message);
        }
    }
}
