/*
 * Declares the user and time persistence operations, keyed by huanId, that UserInfoManageImpl
 * carries out through the content provider. These cover storing, updating, deleting and listing
 * users, and recording per-user login and score times.
 */
package tv.huan.fitness.db;

import java.util.List;

import tv.huan.fitness.bean.User;

public interface UserInfoManage {
    /**save user in the database*/
    public void saveUser(User user);
    
    /**delete user in the database*/
    public void deleteUser(String huanId);
    
    /**update user in the database*/
    public void updateUser(User user);
    
    /**get the now user*/
    public User getUser(String huanId);
    
    /**get the all user*/
    public List<User> getAllUser();

    /**get the last score time*/   
    public String getLastScoreTime(String huanId); 
    
    /**set the user's score time */
    public void setScoreTime(String time, String HuanId);
    
    /**get the last login time*/   
    public String getLastLoginTime(String huanId); 
    
    /**set the user's login time */
    public void setLoginTime(String time, String HuanId);
}
