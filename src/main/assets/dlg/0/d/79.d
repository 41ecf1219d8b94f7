Window id=79 x=300 y=180 w=200 h=100 {
  PanelNode id=1 x=0 y=0 w=200 h=100 {
    TextDlgItem id=1 x=60 y=30 w=80 h=40 color=#FFD700
  }
}
