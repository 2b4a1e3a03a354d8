// Game resources of version 1.2.2, served by the stand-in CDN as 1.2.2.zip.
console.log("game 1.2.2");
