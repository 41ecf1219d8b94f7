Window id=105 x=200 y=440 w=400 h=24 {
  DrawDialogItem id=1 x=0 y=0 w=400 h=24 color=#3CB371
}
