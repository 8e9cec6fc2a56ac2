package com.valdador.pwfl.workflow.process;

/** Stand-in for the host platform: process comments. */
public interface CommentService {
    void createComment(Comment comment);
}
