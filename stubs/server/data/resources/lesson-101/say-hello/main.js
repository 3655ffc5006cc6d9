// Entry of the lesson game package "say-hello" (installed and run by the Cocos runtime).
var rounds = [];
