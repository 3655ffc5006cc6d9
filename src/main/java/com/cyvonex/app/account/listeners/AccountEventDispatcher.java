/*
 * Keeps one listener list for each kind of account event (login, sign-up, account check, account
 * state and current baby). Each notify call fans out to every listener in its list, in
 * registration order, on the calling thread. Subclasses supply the account type and are the only
 * code that can fire the baby-changed event. The lists are plain ArrayLists created in the
 * constructor and never replaced, and nothing synchronizes them.
 */
package com.cyvonex.app.account.listeners;

import com.cyvonex.app.account.iinterface.AccountStateChangeListener;
import com.cyvonex.app.account.iinterface.CheckAndGetAccountListener;
import com.cyvonex.app.account.iinterface.CurrentBabyChangedListener;
import com.cyvonex.app.account.iinterface.LoginResultListener;
import com.cyvonex.app.account.iinterface.SignUpResultListener;

import java.util.ArrayList;
import java.util.List;

public abstract class AccountEventDispatcher{
    private List<LoginResultListener> loginListeners;
    private List<SignUpResultListener> signUpListeners;
    private List<CheckAndGetAccountListener> checkAccountListeners;
    private List<AccountStateChangeListener> accountStateListeners;
    private List<CurrentBabyChangedListener> babyChangedListeners;

    /**
     * Each concrete subclass must return its account type string.
     */
    public abstract String getAccountType();

    /**
     * The lists are created up front, so the add, remove and notify methods never meet a null
     * list.
     */
    public AccountEventDispatcher(){
        loginListeners = new ArrayList<>();
        signUpListeners = new ArrayList<>();
        checkAccountListeners = new ArrayList<>();
        accountStateListeners = new ArrayList<>();
        babyChangedListeners = new ArrayList<>();
    }

    /**
     * Duplicates are not checked, so a listener added twice fires twice per event, and remove
     * drops only the first matching entry.
     */
    public final void addLoginListener(LoginResultListener loginResultListener){
        loginListeners.add(loginResultListener);
    }

    public final void removeLoginListener(LoginResultListener loginResultListener){
        loginListeners.remove(loginResultListener);
    }

    public final void addSignUpListener(SignUpResultListener signUpResultListener){
        signUpListeners.add(signUpResultListener);
    }

    public final void removeSignUpListener(SignUpResultListener signUpResultListener){
        signUpListeners.remove(signUpResultListener);
    }

    public final void addCheckAccountListener(CheckAndGetAccountListener checkAndGetAccountListener){
        checkAccountListeners.add(checkAndGetAccountListener);
    }

    public final void removeCheckAccountListener(CheckAndGetAccountListener checkAndGetAccountListener){
        checkAccountListeners.remove(checkAndGetAccountListener);
    }

    public final void addAccountStateListener(AccountStateChangeListener accountStateChangeListener){
        accountStateListeners.add(accountStateChangeListener);
    }

    public final void removeAccountStateListener(AccountStateChangeListener accountStateChangeListener){
        accountStateListeners.remove(accountStateChangeListener);
    }

    public final void addBabyChangedListener(CurrentBabyChangedListener currentBabyChangedListener){
        babyChangedListeners.add(currentBabyChangedListener);
    }

    public final void removeBabyChangedListener(CurrentBabyChangedListener currentBabyChangedListener){
        babyChangedListeners.remove(currentBabyChangedListener);
    }

    /**
     * Calls each listener with a null message, while the two-argument overload passes the message
     * through.
     */
    @Deprecated
    public final void notifyLoginResult(int code){
        // A listener must not add or remove listeners while a notify loop runs, or the ArrayList
        // iterator throws ConcurrentModificationException. Apart from the baby list, these loops
        // call each entry directly, so they must hold no null entries.
        for(LoginResultListener loginResultListener : loginListeners){
            loginResultListener.onResult(code, null);
        }
    }

    public final void notifySignUpResult(int code){
        for(SignUpResultListener signUpResultListener : signUpListeners){
            signUpResultListener.onResult(code, null);
        }
    }


    public final void notifyLoginResult(int code, String message){
        for(LoginResultListener loginResultListener : loginListeners){
            loginResultListener.onResult(code, message);
        }
    }

    public final void notifySignUpResult(int code, String message){
        for(SignUpResultListener signUpResultListener : signUpListeners){
            signUpResultListener.onResult(code, message);
        }
    }

    public final void notifyCheckAccountResult(int result){
        for(CheckAndGetAccountListener checkAndGetAccountListener : checkAccountListeners){
            checkAndGetAccountListener.onResult(result);
        }
    }

    /**
     * notifyPreLogout, notifyLogoutBefore and notifyLogoutAfter all go to the same
     * accountStateListeners, and each calls a different callback.
     */
    public final void notifyPreLogout(){
        for(AccountStateChangeListener accountStateChangeListener: accountStateListeners){
            accountStateChangeListener.onPreLogout();
        }
    }


    public final void notifyLogoutBefore(boolean userInitiative){
        for(AccountStateChangeListener accountStateChangeListener: accountStateListeners){
            accountStateChangeListener.onLogoutBefore(userInitiative);
        }
    }

    public final void notifyLogoutAfter(boolean succ){
        for(AccountStateChangeListener accountStateChangeListener: accountStateListeners){
            accountStateChangeListener.onLogoutAfter(succ);
        }
    }

    /**
     * Protected, so only subclasses can fire it, and unlike the other loops it skips null entries.
     * Both ids are passed on unchanged, so they can be equal or null.
     */
    protected final void notifyCurrentBabyChanged(String oldBabyId, String newBabyId){
        for(CurrentBabyChangedListener currentBabyChangedListener : babyChangedListeners){
            if(currentBabyChangedListener != null){
                currentBabyChangedListener.onCurrentBabyChanged(oldBabyId, newBabyId);
            }
        }
    }

}
