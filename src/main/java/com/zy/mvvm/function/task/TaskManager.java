package com.zy.mvvm.function.task;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaskManager {

  private Map<String, Boolean> statuses;

  private Map<String, List<Runnable>> tasks;

  protected TaskManager() {
    statuses = new HashMap<>();
    tasks = new HashMap<>();
  }

  public static TaskManager getInstance() {
    return Holder.INSTANCE;
  }

  /**
   * 设置标识位
   * @param key id
   * @param status status
   */
  public void setStatus(String key, boolean status) {
    statuses.put(key, status);
    if(status && getInstance().getTasks(key)!=null){
      for(Runnable runnable:getInstance().getTasks(key)){
        runnable.run();
      }
      getInstance().removeTasks(key);
    }
  }

  /**
   * 获取标识位
   * @param key id
   * @return key ==true 的 标识位
   */
  public boolean getStatus(String key) {
    if(statuses.containsKey(key)){
      return statuses.get(key);
    }
    return false;
  }

  /**
   * 添加任务
   * @param key id
   * @param task 需要执行的task
   */
  public synchronized void addTask(String key, Runnable task){
    if(tasks.containsKey(key)){
      tasks.get(key).add(task);
    }else{
      List<Runnable> list = new ArrayList<>();
      list.add(task);
      tasks.put(key, list);
    }
  }

  /**
   * 获取当前所有任务
   * @param key id
   * @return key标识位的task
   */
  @Nullable
  public List<Runnable> getTasks(String key){
    if(tasks.containsKey(key)){
      return tasks.get(key);
    }
    return null;
  }

  /**
   * 移除某些任务
   * @param key id
   */
  public void removeTasks(String key){
    tasks.remove(key);
  }

  protected static final class Holder {
    private static final TaskManager INSTANCE = new TaskManager();
  }
}
