/*
 * Answers the kit's user and group lookups by asking JS and blocking briefly for the reply. A
 * lookup registers a condition under an id, emits an event through ImKitHelper, and waits up to
 * one second. The JS reply arrives through setUserInfo or setGroupInfo, which caches name and
 * portrait and signals the condition. The lookup then reads the cache, whether it was answered or
 * timed out. Cached entries persist, so a slow reply still serves later lookups.
 */
package io.rong.imkit;

import android.net.Uri;
import android.util.Log;

import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ImkitUserInfoProvider  implements RongIM.UserInfoProvider, RongIM.GroupInfoProvider {

    /**
     * Maps an id to the condition of a waiting lookup; every access happens with editLock held.
     */
    Map<Integer,Condition> conditionMap=new HashMap<>();
    // A condition is signalled while its lock is held, so the lookups and the replies share one.
    private final Lock editLock = new ReentrantLock();
    // JS replies write the caches while kit threads read them, so both are synchronized.
    Map<String,List<String> > userInfoMap=Collections.synchronizedMap(new HashMap<String,List<String> >());
    Map<String,List<String> > groupInfoMap=Collections.synchronizedMap(new HashMap<String,List<String> >());

    /**
     * If the lookup has already timed out and removed its id, the signal is dropped, but the
     * cached value set just before stays.
     */
    private void conditionSignal(Integer id) {
        editLock.lock();
        if(!conditionMap.isEmpty()&&conditionMap.containsKey(id)) {
            Condition condition = conditionMap.get(id);
            condition.signal();
        }
        editLock.unlock();
    }

    public void setGroupInfo(Integer conditionId,String groupId, String name, String portrait)
    {
        // Index 0 holds the name and index 1 the portrait; the getters read them back at the same
        // positions. It is cached before signalling so the woken lookup finds it.
        groupInfoMap.put(groupId, Arrays.asList(name, portrait));
        conditionSignal(conditionId);
    }

    public void setUserInfo(Integer conditionId,String userId,String name,String portrait)
    {
          userInfoMap.put(userId, Arrays.asList(name, portrait));
        conditionSignal(conditionId);
    }

    @Override
    public UserInfo getUserInfo(String userId)
    {
        Log.d("getUserInfo: ",userId);
        // Each lookup uses its own condition, registered under the id that JS must echo back.
        editLock.lock();
        Condition condition = editLock.newCondition();
        Integer conditionId = conditionMap.hashCode();
        try
        {
            // Ask JS for the info and wait up to one second for the answer
            conditionMap.put(conditionId, condition);
            ImKitHelper.emitGetUserInfoEvent(userId, conditionId);
            // await releases editLock while waiting, which is what lets conditionSignal take the
            // lock and signal from the reply thread.
            condition.await(1000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e)
        {
            e.printStackTrace();
        }
        // Removed whether or not an answer came, so a reply arriving after this point wakes
        // nothing.
        conditionMap.remove(conditionId);
        editLock.unlock();
        String name="";
        String portrait="";
        // An unknown user gives an empty name and an empty portrait, which Uri.parse turns into an
        // empty Uri.
        if(!userInfoMap.isEmpty()&&userInfoMap.containsKey(userId)) {
            List<String> userInfo = userInfoMap.get(userId);
            name = userInfo.get(0);
            portrait = userInfo.get(1);
        }
        else
        {
            Log.d("ImInfoProvider","UserInfo not found!");
        }
        Log.d("ImInfoProvider","getUserInfo,userId:"+userId+" name:"+name+" portrait:"+portrait);
        return new UserInfo(userId, name, Uri.parse(portrait));
    }

    @Override
    public Group getGroupInfo(String groupId)
    {
        editLock.lock();
        Condition condition = editLock.newCondition();
        Integer conditionId = conditionMap.hashCode();
        try
        {
            // Ask JS for the info and wait up to one second for the answer
            conditionMap.put(conditionId, condition);
            ImKitHelper.emitGetGroupInfoEvent(groupId, conditionId);
            condition.await(1000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e)
        {
            e.printStackTrace();
        }
        conditionMap.remove(conditionId);
        editLock.unlock();
        // When no answer is cached, the group gets this fixed notice text as its name instead of
        // an empty one.
        String name="您收到一条消息";
        String portrait="";
        if(!groupInfoMap.isEmpty()&&groupInfoMap.containsKey(groupId)) {
            List<String> groupInfo = groupInfoMap.get(groupId);
            name = groupInfo.get(0);
            portrait = groupInfo.get(1);
        }
        else
        {
            Log.d("ImInfoProvider","GroupInfo not found!");
        }
        Log.d("ImInfoProvider","getGroupInfo,groupId:"+groupId+" name:"+name+" portrait:"+portrait);

        return new Group(groupId, name, Uri.parse(portrait));
    }
}
