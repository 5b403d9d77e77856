package com.torrotro.deployit.server;

import com.torrotro.deployit.engine.api.TaskBlockRegistry;
import com.torrotro.deployit.engine.api.dto.Paging;
import com.torrotro.deployit.engine.api.execution.TaskExecutionState;
import com.torrotro.deployit.engine.api.execution.TaskWithBlock;

import jakarta.ws.rs.NotFoundException;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

/**
 * Stand-in server: the tasks. A started task is queued and runs its work in the background, one at
 * a time, ending EXECUTED or FAILED with the failure's message in its metadata under "failure";
 * archiving an executed task makes it DONE.
 */
public class TaskResource implements TaskBlockRegistry {
    private final Map<String, TaskWithBlock> tasks = new ConcurrentHashMap<>();
    private final Map<String, Callable<?>> work = new ConcurrentHashMap<>();
    private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "stand-in tasks");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * A new PENDING task that, started, calls the work; returns its id.
     */
    String create(String description, Map<String, String> metadata, Callable<?> job) {
        String id = UUID.randomUUID().toString();
        work.put(id, job);
        tasks.put(id, new TaskWithBlock(id, description, TaskExecutionState.PENDING, new HashMap<>(metadata), null, null));
        return id;
    }

    private TaskWithBlock task(String taskId) {
        TaskWithBlock task = tasks.get(taskId);
        if (task == null) {
            throw new NotFoundException("Task [" + taskId + "] not found");
        }
        return task;
    }

    @Override
    public TaskWithBlock getTaskSummary(String taskId) {
        TaskWithBlock task = task(taskId);
        synchronized (task) {
            return new TaskWithBlock(task.getId(), task.getDescription(), task.getState(), new HashMap<>(task.getMetadata()),
                    task.getStartDate(), task.getCompletionDate());
        }
    }

    @Override
    public void start(String taskId) {
        TaskWithBlock task = task(taskId);
        synchronized (task) {
            if (task.getState() != TaskExecutionState.PENDING) {
                throw new IllegalStateException("Task [" + taskId + "] is " + task.getState() + ", not PENDING");
            }
            task.setState(TaskExecutionState.QUEUED);
        }
        executor.execute(() -> run(task));
    }

    private void run(TaskWithBlock task) {
        synchronized (task) {
            task.setState(TaskExecutionState.EXECUTING);
            task.setStartDate(DateTime.now());
        }
        String failure = null;
        try {
            work.remove(task.getId()).call();
        } catch (Exception e) {
            failure = String.valueOf(e.getMessage());
            System.err.println("Task [" + task.getId() + "] " + task.getDescription() + " failed: " + e);
        }
        synchronized (task) {
            if (failure != null) {
                task.getMetadata().put("failure", failure);
            }
            task.setState(failure == null ? TaskExecutionState.EXECUTED : TaskExecutionState.FAILED);
            task.setCompletionDate(DateTime.now());
        }
    }

    @Override
    public void archive(String taskId) {
        TaskWithBlock task = task(taskId);
        synchronized (task) {
            if (task.getState() != TaskExecutionState.EXECUTED) {
                throw new IllegalStateException("Task [" + taskId + "] is " + task.getState() + ", not EXECUTED");
            }
            task.setState(TaskExecutionState.DONE);
        }
    }

    @Override
    public Stream<TaskWithBlock> export(LocalDate begin, LocalDate end, Paging paging) {
        List<TaskWithBlock> archived = tasks.keySet().stream().map(this::getTaskSummary)
                .filter(task -> task.getState() == TaskExecutionState.DONE
                        && (begin == null || !task.getCompletionDate().toLocalDate().isBefore(begin))
                        && (end == null || task.getCompletionDate().toLocalDate().isBefore(end)))
                .sorted(Comparator.comparing(TaskWithBlock::getCompletionDate)).collect(Collectors.toList());
        if (paging.getResultsPerPage() < 0) {
            return archived.stream();
        }
        return archived.stream().skip((long) Math.max(paging.getPage() - 1, 0) * paging.getResultsPerPage())
                .limit(paging.getResultsPerPage());
    }
}
