// Game entry of the sample resource zip served by the backend stand-in.
var rounds = [];
