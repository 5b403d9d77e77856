# Example CLI script: creates a directory and an application in it, then reads and searches them.
directory = repository.construct("core.Directory")
directory.setId("Applications/Shop")
app = repository.construct("udm.Application")
app.setId("Applications/Shop/Cart")
app.setProperty("entries", {"owner": "team-a"})
repository.create([directory, app])
print repository.read("Applications/Shop/Cart")
print repository.search("udm.Application")
